/*
 * Runs several small structures on inputs that can be checked by hand: graph depths, cycles and
 * paths, integer ranges, quoted tokens, line counts, an id sequence, classification counts, a
 * suffix array, a map that refuses repeated keys, and the unit converter's built-in table.
 */
package com.eldatra.common.util.misc;

import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

public class MiscStructuresTest extends TestCase
{
	public void testDirectedGraphDepthsCyclesAndPaths()
	{
		DirectedGraph graph = new DirectedGraph();
		// Builds a to b to c plus a direct edge from a to c, so c has two paths and its expected
		// depth, 2, is the longer route.
		graph.addNode("a", null);
		graph.addNode("b", "a");
		graph.addNode("c", "b");
		graph.addToExistingNode("c", "a");
		assertEquals(0, graph.getNodeDepth("a"));
		assertEquals(2, graph.getNodeDepth("c"));
		assertFalse(graph.containsCycle());
		assertEquals(2, graph.getPaths("a", "c").size());
		assertEquals("0,1,2", com.eldatra.common.util.javax.Collections.asCommaDelimitedString(graph.getNodeDepths()));

		DirectedGraph cyclic = new DirectedGraph();
		// Each node names the other, so x and y form a cycle and the maximum depth is the
		// PART_OF_CYCLE marker.
		cyclic.addNode("y", "x");
		cyclic.addNode("x", "y");
		assertTrue(cyclic.containsCycle());
		assertEquals(DirectedGraph.PART_OF_CYCLE, cyclic.getMaxNodeDepth());
	}

	public void testRangesTokensAndCounters()
	{
		// The integers between 1.2 and 3.8 are 2 and 3. Between 1.2 and 1.8 there is none, so null
		// is returned.
		IntRange range = IntRange.getIntRangeBetween(1.2, 3.8);
		assertEquals("2 - 3", range.toString());
		assertEquals(2, range.getIntList().size());
		assertNull(IntRange.getIntRangeBetween(1.2, 1.8));

		VariableLengthStringTokenizer tokenizer = new VariableLengthStringTokenizer("one \"two three\" four");
		assertEquals("one", tokenizer.nextToken());
		assertEquals("\"two three\"", tokenizer.nextToken());
		assertEquals("four", tokenizer.nextToken());

		StringBufferWithLineCount buffer = new StringBufferWithLineCount();
		buffer.append("a\nb\n").append("c");
		assertEquals(3, buffer.lineCount());

		SequenceGenerator sequence = new SequenceGenerator(5);
		assertEquals(5, sequence.getNextId());
		assertEquals(6, sequence.getNextId());

		BinaryClassificationResults results = new BinaryClassificationResults();
		results.count(true, true);
		results.count(true, false);
		results.count(false, true);
		results.count(false, false);
		// One of each outcome: precision is 1 of 2 positives and accuracy is 2 right of 4, both
		// 0.5.
		assertEquals(0.5, results.getTotal().precision(), 1e-9);
		assertEquals(0.5, results.getTotal().accuracy(), 1e-9);

		// In "banana bandana" the text "ana" starts at 1 and 3, which overlap, and at 11. The list
		// is sorted so the check does not depend on the order returned.
		List found = new SuffixArray("banana bandana").occurences("ana");
		java.util.Collections.sort(found);
		assertEquals(Arrays.asList(new Integer[] {new Integer(1), new Integer(3), new Integer(11)}), found);
	}

	public void testTreeMapRefusesReplacements()
	{
		TreeMapNoReplacements map = new TreeMapNoReplacements();
		map.put("a", "1");
		try
		{
			map.put("a", "2");
			fail();
		}
		catch (ReplacementAttemptedException e)
		{
		}
		assertEquals("1", map.get("a"));
	}

	public void testUnitConverterBuiltInTable() throws Exception
	{
		// 3 lbs at 16 oz each is 48. 2,048 kb at 1,024 per mb is 2, with the comma read as a
		// separator. Mass to data size cannot convert, so it throws.
		assertEquals("48", UnitConverter.convertToString("3 lbs", "oz"));
		assertEquals("2", UnitConverter.convertToString("2,048 kb", "mb"));
		try
		{
			UnitConverter.convertToDouble("3 lbs", "kb");
			fail();
		}
		catch (UnitConverterCheckedException e)
		{
		}
	}
}
