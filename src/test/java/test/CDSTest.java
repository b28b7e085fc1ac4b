/*
 * Checks CDS.updateGateway for nodes at x 0, 70 and 140; a node's result depends on which nodes
 * are passed to it.
 */
package test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CDSTest {

	@Test
	void aNodeIsAGatewayWhenTheLowerIdsCannotReachAllItsNeighbours() {
		Node[] n = GreedyTest.line(new net.Field(), 0, 70, 140);
		assertFalse(CDS.updateGateway(n[0], new net.Node[] { n[0] }));
		assertFalse(CDS.updateGateway(n[1], new net.Node[] { n[0], n[1] }));
		assertTrue(CDS.updateGateway(n[0], n));
		assertTrue(CDS.updateGateway(n[1], n));
		assertFalse(CDS.updateGateway(n[2], n));
	}
}
