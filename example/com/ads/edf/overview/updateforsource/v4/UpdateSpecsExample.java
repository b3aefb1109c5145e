/*
 * Builds a six-row spec by hand, passes it once through updateSpecList, and prints the result
 * twice. First it prints one line per returned row, then it prints JSON from getJsonFromRowList
 * together with a mapping name, the whole query and its SELECT part.
 */
package com.ads.edf.overview.updateforsource.v4;

import com.ads.api.beans.mm.MappingSpecificationRow;

import java.util.ArrayList;
import java.util.Arrays;

//Example: collapses the spec of one INSERT ... SELECT into direct source-to-target rows and prints them as JSON
public class UpdateSpecsExample {

    public static void main(String[] args) {
        // The full statement is passed to getJsonFromRowList as the extract query; the rows below
        // are written by hand to match it, not parsed from it.
        String query = "INSERT INTO TGT_CUSTOMER SELECT C.ID, UPPER(C.NAME), CURRENT_DATE FROM SRC_CUSTOMER C";
        // The SELECT part alone is the only entry of the sub-select list, which the tests expect
        // to end up in the mapping's sourceExtractDescription.
        String subSelectQuery = "SELECT C.ID, UPPER(C.NAME), CURRENT_DATE FROM SRC_CUSTOMER C";

        //rows as a parsed INSERT ... SELECT gives them: source table -> RESULT_OF_SELECT-QUERY -> target table
        String[][] rows = {
            {"SRC_CUSTOMER", "ID", "RESULT_OF_SELECT-QUERY", "ID", null},
            {"SRC_CUSTOMER", "NAME", "RESULT_OF_SELECT-QUERY", "NAME", "UPPER(C.NAME)"},
            {null, null, "RESULT_OF_SELECT-QUERY", "LOAD_DATE", "CURRENT_DATE"},
            {"RESULT_OF_SELECT-QUERY", "ID", "TGT_CUSTOMER", "ID", null},
            {"RESULT_OF_SELECT-QUERY", "NAME", "TGT_CUSTOMER", "NAME", null},
            {"RESULT_OF_SELECT-QUERY", "LOAD_DATE", "TGT_CUSTOMER", "LOAD_DATE", null}};
        ArrayList<MappingSpecificationRow> specrowlist = new ArrayList<MappingSpecificationRow>();
        for (String[] row : rows) {
            MappingSpecificationRow specRow = new MappingSpecificationRow();
            specRow.setSourceTableName(row[0]);
            specRow.setSourceColumnName(row[1]);
            specRow.setTargetTableName(row[2]);
            specRow.setTargetColumnName(row[3]);
            specRow.setBusinessRule(row[4]);
            // System and environment names are the same on every row, so only the table, column
            // and rule entries of the array tell the rows apart.
            specRow.setSourceSystemName("CRM");
            specRow.setSourceSystemEnvironmentName("PROD");
            specRow.setTargetSystemName("DWH");
            specRow.setTargetSystemEnvironmentName("PROD");
            specrowlist.add(specRow);
        }

        // The tests read getTargetTableName after a call and call getClear before reusing an
        // instance, so this object serves one spec at a time.
        UpdateSpecsForSourceAndTarget_91EDF updateSpecs = new UpdateSpecsForSourceAndTarget_91EDF();
        ArrayList<MappingSpecificationRow> updatedSpecRowList = updateSpecs.updateSpecList(specrowlist);
        // The matching test case expects direct rows such as SRC_CUSTOMER.NAME ->
        // TGT_CUSTOMER.NAME with rule UPPER(C.NAME), plus LOAD_DATE with empty source table and
        // column.
        for (MappingSpecificationRow specRow : updatedSpecRowList) {
            System.out.println(specRow.getSourceTableName() + "." + specRow.getSourceColumnName() + " -> "
                    + specRow.getTargetTableName() + "." + specRow.getTargetColumnName() + " rule: " + specRow.getBusinessRule());
        }
        // The JSON test expects an array holding one mapping named TGT_CUSTOMER_LOAD whose
        // mappingSpecifications are the rows printed above.
        System.out.println(updateSpecs.getJsonFromRowList(updatedSpecRowList, "TGT_CUSTOMER_LOAD", query, Arrays.asList(subSelectQuery)));
    }
}
