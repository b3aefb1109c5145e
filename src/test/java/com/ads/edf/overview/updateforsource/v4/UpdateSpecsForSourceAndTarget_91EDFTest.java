/*
 * Pins the behaviour of UpdateSpecsForSourceAndTarget_91EDF on small hand-made specs. It covers
 * the keyed source and target maps, the collapse of an INSERT ... SELECT through the
 * RESULT_OF_SELECT-QUERY step into direct rows, the Mapping and JSON built from rows, and the
 * reset done by getClear. Each test builds rows with spec and row, calls the class, and compares
 * the output through describe and sorted, so row order never decides a result. Some tests use a
 * fresh instance for one call so that state kept by an earlier call in the same test cannot leak
 * in.
 */
package com.ads.edf.overview.updateforsource.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ads.api.beans.mm.Mapping;
import com.ads.api.beans.mm.MappingSpecificationRow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;

public class UpdateSpecsForSourceAndTarget_91EDFTest {

    /**
     * Table name of the intermediate step that columns of an INSERT ... SELECT pass through; rows
     * with it on either side are the ones the tests expect to disappear from the output.
     */
    private static final String RESULT = "RESULT_OF_SELECT-QUERY";

    /**
     * JUnit 4 builds a new test object for each test method, so this instance starts fresh per
     * test and only calls within one test share its state.
     */
    private final UpdateSpecsForSourceAndTarget_91EDF updateSpecs = new UpdateSpecsForSourceAndTarget_91EDF();

    //each row is source table, source column, target table, target column, business rule
    private static ArrayList<MappingSpecificationRow> spec(String[]... rows) {
        ArrayList<MappingSpecificationRow> specrowlist = new ArrayList<MappingSpecificationRow>();
        for (String[] row : rows) {
            MappingSpecificationRow specRow = new MappingSpecificationRow();
            specRow.setSourceTableName(row[0]);
            specRow.setSourceColumnName(row[1]);
            specRow.setTargetTableName(row[2]);
            specRow.setTargetColumnName(row[3]);
            specRow.setBusinessRule(row[4]);
            // A fixed target system lets the INSERT ... SELECT test check that the name carries
            // over onto the output rows; source system names stay null here.
            specRow.setTargetSystemName("DWH");
            specrowlist.add(specRow);
        }
        return specrowlist;
    }

    private static String[] row(String srcTbl, String srcCol, String tgtTbl, String tgtCol, String rule) {
        return new String[]{srcTbl, srcCol, tgtTbl, tgtCol, rule};
    }

    //rows as "src.col->tgt.col:rule", sorted, since the result follows HashMap order
    private static List<String> describe(List<MappingSpecificationRow> specrowlist) {
        List<String> described = new ArrayList<String>();
        for (MappingSpecificationRow r : specrowlist) {
            // Null fields print as "null" but empty strings print as nothing, so "null.null->T.X"
            // and ".->T.X" tell a kept null source apart from one turned into empty strings.
            described.add(r.getSourceTableName() + "." + r.getSourceColumnName() + "->" + r.getTargetTableName() + "."
                    + r.getTargetColumnName() + ":" + r.getBusinessRule());
        }
        Collections.sort(described);
        return described;
    }

    /**
     * Sorts the expected strings the same way describe sorts the actual ones, so equals compares
     * them regardless of order.
     */
    private static List<String> sorted(String... described) {
        List<String> list = new ArrayList<String>(Arrays.asList(described));
        Collections.sort(list);
        return list;
    }

    /**
     * Keys are TABLE_AMM_COLUMN, upper-cased (t.y becomes T_AMM_Y), and two sources of one target
     * are joined with "~~" in input order; A, a prefix of AB, still stays a separate entry.
     */
    @Test
    public void getSourceTargetMapKeysUpperCasedTargetsAndJoinsTwoSources() {
        Map<String, String> expected = new HashMap<String, String>();
        expected.put("T_AMM_X", "S_AMM_AB~~S_AMM_A");
        expected.put("T_AMM_Y", "S_AMM_C");
        assertEquals(expected, updateSpecs.getSourceTargetMap(spec(
                row("S", "AB", "T", "X", null),
                row("S", "A", "T", "X", null),
                row("s", "c", "t", "y", null))));
    }

    /**
     * A column that goes S.C -> RESULT_OF_SELECT-QUERY.C -> T.C is keyed by its first source and
     * mapped to its last target, with the middle step gone.
     */
    @Test
    public void getTargetCollapsesIntermediateStep() {
        Map<String, String> expected = new HashMap<String, String>();
        expected.put("S_AMM_C", "T_AMM_C");
        assertEquals(expected, updateSpecs.getTarget(spec(
                row("S", "C", RESULT, "C", null),
                row(RESULT, "C", "T", "C", null))));
    }

    /**
     * The timeout turns an endless walk around the A.X <-> B.X loop into a failure instead of a
     * hung run.
     */
    @Test(timeout = 5000)
    public void getTargetEndsOnCyclesAndNumbersUnsourcedTargets() {
        Map<String, String> cycle = new UpdateSpecsForSourceAndTarget_91EDF().getTarget(spec(
                row("A", "X", "B", "X", null),
                row("B", "X", "A", "X", null)));
        assertEquals(new HashSet<String>(Arrays.asList("A_AMM_X", "B_AMM_X")), cycle.keySet());
        // With the same loop plus exits to T.X, T_AMM_X must still be reached from at least one of
        // the loop's columns.
        Map<String, String> combinedCycle = new UpdateSpecsForSourceAndTarget_91EDF().getTarget(spec(
                row("A", "X", "T", "X", null),
                row("B", "X", "T", "X", null),
                row("A", "X", "B", "X", null),
                row("B", "X", "A", "X", null)));
        assertTrue(combinedCycle.containsValue("T_AMM_X"));

        // Rows with no source column have nothing to key by, so keys are RESULT_OF_AMM_ plus a
        // number; only the pattern is checked, not which number goes with which target.
        Map<String, String> unsourced = updateSpecs.getTarget(spec(
                row(null, null, RESULT, "X", "1"),
                row(null, null, RESULT, "Y", "2"),
                row(RESULT, "X", "T", "X", null),
                row(RESULT, "Y", "T", "Y", null)));
        for (String key : unsourced.keySet()) {
            assertTrue(key, key.matches("RESULT_OF_AMM_\\d+"));
        }
        assertEquals(new HashSet<String>(Arrays.asList("T_AMM_X", "T_AMM_Y")), new HashSet<String>(unsourced.values()));
    }

    /**
     * Covers a plain copy, a rule on the first hop, a rule with no source, and two sources feeding
     * one column; the CONCAT rule given on FIRST is expected on the LAST row too.
     */
    @Test
    public void updateSpecListGivesDirectRowsForInsertSelect() {
        ArrayList<MappingSpecificationRow> updated = updateSpecs.updateSpecList(spec(
                row("SRC", "ID", RESULT, "ID", null),
                row("SRC", "NAME", RESULT, "NAME", "UPPER(NAME)"),
                row(null, null, RESULT, "LOAD_DATE", "CURRENT_DATE"),
                row("SRC", "FIRST", RESULT, "FULL_NAME", "CONCAT(FIRST, LAST)"),
                row("SRC", "LAST", RESULT, "FULL_NAME", null),
                row(RESULT, "ID", "TGT", "ID", null),
                row(RESULT, "NAME", "TGT", "NAME", null),
                row(RESULT, "LOAD_DATE", "TGT", "LOAD_DATE", null),
                row(RESULT, "FULL_NAME", "TGT", "FULL_NAME", null)));
        assertEquals(sorted(
                "SRC.ID->TGT.ID:null",
                "SRC.NAME->TGT.NAME:UPPER(NAME)",
                ".->TGT.LOAD_DATE:CURRENT_DATE",
                "SRC.FIRST->TGT.FULL_NAME:CONCAT(FIRST, LAST)",
                "SRC.LAST->TGT.FULL_NAME:CONCAT(FIRST, LAST)"), describe(updated));
        assertEquals("DWH", updated.get(0).getTargetSystemName());
        // The target table of the collapsed rows stays readable on the instance after the call.
        assertEquals("TGT", updateSpecs.getTargetTableName());
    }

    @Test
    public void updateSpecListCutsTheSuffixOfFurtherTargetsAndSkipsNullTargets() {
        // One source column feeding three target columns of T gives three separate rows, and E's
        // null source column comes out as an empty string, not "null".
        assertEquals(sorted("S.C->T.A:null", "S.C->T.B:null", "S.C->T.D:null", "E.->T.Y:null"), describe(new UpdateSpecsForSourceAndTarget_91EDF().updateSpecList(spec(
                row("S", "C", "T", "A", null),
                row("S", "C", "T", "B", null),
                row("S", "C", "T", "D", null),
                row("E", null, "T", "Y", null)))));
        // S.B has no target table and is expected to vanish from the result.
        assertEquals(sorted("S.A->T.A:null"), describe(updateSpecs.updateSpecList(spec(
                row("S", "A", "T", "A", null),
                row("S", "B", null, null, null)))));
    }

    @Test
    public void updateSpecListKeepsRulesAndSourcesOnTheirOwnTargets() {
        // A rule-only row on T1.X must not pick up S.A, and S.A -> T2.Y must not pick up R1.
        assertEquals(sorted(".->T1.X:R1", "S.A->T2.Y:null"), describe(new UpdateSpecsForSourceAndTarget_91EDF().updateSpecList(spec(
                row(null, null, "T1", "X", "R1"),
                row("S", "A", "T2", "Y", null)))));
        // When a rule-only row and a sourced row share T.X they stay two rows: the rule row keeps
        // null sources, unlike the case above, and the sourced row gets no rule.
        assertEquals(sorted("S.A->T.X:null", "null.null->T.X:R"), describe(updateSpecs.updateSpecList(spec(
                row(null, null, "T", "X", "R"),
                row("S", "A", "T", "X", null)))));
    }

    @Test
    public void updateSpecListKeepsOnlyResultRowsOfADeleteMapping() {
        ArrayList<MappingSpecificationRow> specrowlist = spec(
                row("S", "ID", RESULT, "ID", null),
                row(RESULT, "ID", "DELETE-FROM", "ID", null),
                row("S", "ID", "T", "ID", null));
        ArrayList<MappingSpecificationRow> updated = updateSpecs.updateSpecList(specrowlist);
        assertEquals(sorted("S.ID->T.ID:null"), describe(updated));
        // The one output row is the first input object itself, now reading S.ID -> T.ID, so the
        // result shares and rewrites the caller's row objects.
        assertSame(specrowlist.get(0), updated.get(0));
    }

    @Test
    public void createmapfromrowJoinsSubSelectsAndReturnsEmptyOnNull() {
        ArrayList<MappingSpecificationRow> specrowlist = spec(row("S", "C", "T", "C", null));
        List<Mapping> mappings = updateSpecs.createmapfromrow(specrowlist, "M", "Q", Arrays.asList("A", "B"));
        assertEquals(1, mappings.size());
        // The sub-selects A and B are expected joined by a line of dashes and a newline.
        assertEquals("A---------------------\nB", mappings.get(0).getSourceExtractDescription());
        // The mapping holds the very list that was passed in, not a copy.
        assertSame(specrowlist, mappings.get(0).getMappingSpecifications());
        // A null sub-select list gives no mapping at all rather than one without a description.
        assertTrue(updateSpecs.createmapfromrow(specrowlist, "M", "Q", null).isEmpty());
    }

    @Test
    public void getJsonFromRowListWritesTheMapping() throws Exception {
        String json = updateSpecs.getJsonFromRowList(spec(row("S", "C", "T", "D", "R")), "M", "Q", Arrays.asList("A"));
        // The output is a JSON array of mappings whose fields carry the bean property names of
        // Mapping and MappingSpecificationRow.
        JsonNode mapping = new ObjectMapper().readTree(json).get(0);
        assertEquals("M", mapping.get("mappingName").getTextValue());
        assertEquals("Q", mapping.get("sourceExtractQuery").getTextValue());
        assertEquals("A", mapping.get("sourceExtractDescription").getTextValue());
        JsonNode specRow = mapping.get("mappingSpecifications").get(0);
        assertEquals("S", specRow.get("sourceTableName").getTextValue());
        assertEquals("D", specRow.get("targetColumnName").getTextValue());
        assertEquals("R", specRow.get("businessRule").getTextValue());
    }

    @Test
    public void getClearKeepsRulesAndDeleteOfOneSpecOutOfTheNext() {
        updateSpecs.updateSpecList(spec(
                row(null, null, RESULT, "X", "R1"),
                row(RESULT, "X", "T1", "X", null),
                row(RESULT, "X", "DELETE-FROM", "X", null)));
        // The first spec leaves behind a rule-only column and a DELETE-FROM target; getClear must
        // wipe both so that the next spec yields only S.Y -> T2.Y.
        updateSpecs.getClear();
        assertEquals(sorted("S.Y->T2.Y:null"), describe(updateSpecs.updateSpecList(spec(
                row("S", "Y", "T2", "Y", null)))));
    }
}
