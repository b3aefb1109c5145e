/*
 * Rewrites a list of mapping specification rows so that each target column points straight at its
 * first source, collapsing steps whose table names mark them as intermediate (sub-selects,
 * RESULT_OF results, UPDATE-SET, MERGE-UPDATE). getSourceTargetMap builds a target-to-source map
 * of upper-cased "TABLE_AMM_COLUMN" keys and fills the rule maps and flags. getTarget follows
 * those links to their ends and turns the map around to source-to-target. updateSpecList turns
 * that back into rows, or hands off to getSpecsForDelete. The instance fields carry state between
 * these calls and the flags are only ever set to true, so clearStaticvariable must run between
 * specs.
 */
package com.ads.edf.overview.updateforsource.v4;

import com.ads.api.beans.mm.Mapping;
import com.ads.api.beans.mm.MappingSpecificationRow;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.map.ObjectMapper;

public class UpdateSpecsForSourceAndTarget_91EDF {

    //To store business rule
    public Map<String, String> businessRuleMap = new HashMap<String, String>();

    //to store target table/column^business rule
    public Map<String, String> finalbusinessRuleMap = new HashMap<String, String>();

    //To store business rule which is not assigned to any source column
    public Map<String, String> businessRuleButNoSource = new HashMap<String, String>();

    /**
     * Set once any row's target table, after upper-casing, is neither blank nor marked as
     * intermediate. While true, getTarget drops intermediate targets and sources that end in an
     * intermediate step.
     */
    boolean isActualTargetTbl = false;
    /**
     * Set once any row's source table carries none of the intermediate markers. While true,
     * updateSpecList blanks any source that still names an intermediate step.
     */
    boolean isActualSrcTbl = false;
    /**
     * Set when any target table name contains DELETE in any letter case. updateSpecList then
     * returns getSpecsForDelete's rows instead of its own result.
     */
    boolean deletemapflag = false;

    /**
     * getSourceTargetMap leaves the last row's upper-cased target table here, and updateSpecList
     * then overwrites it with the last target table it handles.
     */
    public String targetTableName = "";
    /**
     * Holds the target table name of the last row, in its original case, that is neither blank nor
     * intermediate. getSpecsForDelete writes this name onto the rows it keeps.
     */
    String deleteMapActualTgtTableName = "";

    /**
     * Resets the maps, the flags and the table names, so the next spec starts afresh.
     */
    public void clearStaticvariable() {
        try {
            businessRuleMap.clear();
            finalbusinessRuleMap.clear();
            targetTableName = "";
            businessRuleButNoSource.clear();
            isActualTargetTbl = false;
            isActualSrcTbl = false;
            deletemapflag = false;
            deleteMapActualTgtTableName = "";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has the same effect as clearStaticvariable.
     */
    public void getClear() {
        clearStaticvariable();
    }

    public String getTargetTableName() {
        return targetTableName;
    }

    //to get source to target mapping by parsing spec row and creating a map from columns
    public Map<String, String> getSourceTargetMap(ArrayList<MappingSpecificationRow> specrowlist) {
        // Makes two passes over the rows. The first pass only sets deletemapflag and
        // deleteMapActualTgtTableName. The second pass builds the map and the rule maps, reading
        // null names as empty.
        Iterator<MappingSpecificationRow> itSpecsRow;

        //map for store target to source mapping
        Map<String, String> sourceTarget = new HashMap<String, String>();
        String sourceTableName = "";
        String sourceColumnName = "";
        String targetColumnName = "";
        String source = "";
        String target = "";
        String businessRule = "";

        try {
            for (itSpecsRow = specrowlist.iterator(); itSpecsRow.hasNext();) {
                // This pass tests the target name in its original case, so the intermediate
                // markers match only when written in upper case, while DELETE is matched in any
                // case.
                String targetTableNameForThisLoop = itSpecsRow.next().getTargetTableName();
                targetTableNameForThisLoop = targetTableNameForThisLoop == null ? "" : targetTableNameForThisLoop;
                if (targetTableNameForThisLoop.toUpperCase().contains("DELETE")) {
                    deletemapflag = true;
                }
                if (!(targetTableNameForThisLoop.contains("_SELECT")
                        || targetTableNameForThisLoop.contains("-SELECT")
                        || targetTableNameForThisLoop.contains("RESULT_OF")
                        || targetTableNameForThisLoop.contains("UPDATE-SET")
                        || targetTableNameForThisLoop.contains("MERGE-UPDATE")
                        || targetTableNameForThisLoop.contains("-SELECT")
                        || targetTableNameForThisLoop.contains("RESULT_OF")
                        || targetTableNameForThisLoop.contains("MERGE-UPDATE")
                        || targetTableNameForThisLoop.trim().equals(""))) {
                    // Later qualifying rows overwrite earlier ones, so the last one wins. A blank
                    // name never qualifies, so the field keeps its old value when no row
                    // qualifies.
                    deleteMapActualTgtTableName = targetTableNameForThisLoop;
                }
            }
            // Second pass: each row adds one target-to-source link, unless it is blank or a
            // repeat.
            for (itSpecsRow = specrowlist.iterator(); itSpecsRow.hasNext();) {
                MappingSpecificationRow specRow = itSpecsRow.next();

                //To get source table and column names
                sourceTableName = (specRow.getSourceTableName() == null) ? "" : specRow.getSourceTableName();
                sourceColumnName = (specRow.getSourceColumnName() == null) ? "" : specRow.getSourceColumnName();

                //To generate a unique id for source
                source = sourceTableName + "_AMM_" + sourceColumnName;
                // Example: source table Orders and column Id give "ORDERS_AMM_ID". Empty table and
                // column give "_AMM_".
                source = source.toUpperCase();

                //To get target table name and id for target
                targetTableName = (specRow.getTargetTableName() == null) ? "" : specRow.getTargetTableName();
                // The field is overwritten on every row, so after the loop it holds the last row's
                // target table.
                targetTableName = targetTableName.toUpperCase();

                // to find the bool value to chk if actual column is present in targettable
                if (!(targetTableName.contains("_SELECT")
                        || targetTableName.contains("-SELECT")
                        || targetTableName.contains("RESULT_OF")
                        || targetTableName.contains("UPDATE-SET")
                        || targetTableName.contains("MERGE-UPDATE")
                        || targetTableName.trim().equals(""))) {
                    // Both flags are only ever set to true here; clearStaticvariable resets them.
                    isActualTargetTbl = true;
                }//bool value to chk if actual column is present in srctable
                // Unlike the target test, this one does not exclude a blank name, and the source
                // name is not upper-cased, so a row with no source table also sets the flag.
                if (!(sourceTableName.contains("RESULT_OF")
                        || sourceTableName.contains("_SELECT")
                        || sourceTableName.contains("-SELECT")
                        || sourceTableName.contains("UPDATE-SET")
                        || sourceTableName.contains("MERGE-UPDATE"))) {
                    isActualSrcTbl = true;
                }

                targetColumnName = (specRow.getTargetColumnName() == null) ? "" : specRow.getTargetColumnName();
                target = targetTableName + "_AMM_" + targetColumnName;
                target = target.toUpperCase();

                //To get business rule
                businessRule = (specRow.getBusinessRule() == null) ? "" : specRow.getBusinessRule();

                //To create a map of target tablename_AMM_columanname AND business rule
                if (!businessRule.trim().equals("")) {
                    // When several rows share a target, the last non-blank rule replaces earlier
                    // ones.
                    businessRuleMap.put(target, businessRule);
                }

                //To create a map of businessrule AND target table name
                if (!businessRule.trim().equals("")) {
                    // The key joins the rule and the upper-cased target table, and the value keeps
                    // the target column in its original case. updateSpecList takes the rule from
                    // before the first "_AMM_" and the table from after the last one.
                    businessRuleButNoSource.put(businessRule + "_AMM_" + targetTableName, targetColumnName);
                }

                //to create a map of target and source (if target table and column are both empty then continue)
                if (target.trim().equals("_AMM_")) {
                    // A row with neither target table nor column adds no link, but its rule has
                    // already been recorded above.
                    continue;
                }

                //To check that targetColumn already exist in map, if yes, then creat new concatenated source for target with same target columnName
                if (sourceTarget.get(target) != null) {
                    // A source is appended with "~~" only when it is not already one of the
                    // stored sources, e.g. "A_AMM_X" then "B_AMM_Y" gives "A_AMM_X~~B_AMM_Y".
                    if (!(("~~" + sourceTarget.get(target) + "~~").contains("~~" + source + "~~")) || sourceTarget.get(target).equals(sourceTableName + "-1_AMM_" + sourceColumnName)) {
                        source = sourceTarget.get(target) + "~~" + source;
                    } else {

                        // A source already listed for this target leaves the stored entry
                        // unchanged.
                        continue;
                    }
                }
                //add column Id in target and source in map
                sourceTarget.put(target, source);
            }
        } catch (Exception e) {
            // An exception is printed and the map built so far is returned. For example, a null
            // list gives an empty map.
            e.printStackTrace();
        }
        return sourceTarget;
    }

    //To get only source to target mapping by removing intermediate stange tables
    public Map<String, String> getTarget(ArrayList<MappingSpecificationRow> specrowlist) {
        // The result is keyed by the final source key and holds the target key, the reverse of
        // getSourceTargetMap's map.
        Map<String, String> onlySourceTarget = new HashMap<String, String>();
        // One counter serves both the generated RESULT_OF_AMM_n keys and the "~n" suffixes, so the
        // numbers never repeat within one call.
        int i = 0;
        try {
            // Besides returning the links, this call refreshes the flags, businessRuleMap,
            // businessRuleButNoSource and deleteMapActualTgtTableName that the steps below and
            // updateSpecList read.
            Map<String, String> sourceTarget = getSourceTargetMap(specrowlist);
            for (Map.Entry<String, String> entry : sourceTarget.entrySet()) {
                String key = ((entry.getKey() == null) ? "" : entry.getKey());
                String pointer = key.toUpperCase();
                ArrayList<String> visited = new ArrayList<String>();

                // Walks target-to-source links until it reaches a key that is not itself a target,
                // so intermediate steps collapse into the original source. Example: with T_AMM_C
                // mapped to RESULT_OF_X_AMM_C and RESULT_OF_X_AMM_C mapped to S_AMM_C, key T_AMM_C
                // ends at S_AMM_C. The visited list stops the walk if the links form a cycle.
                while (sourceTarget.get(pointer) != null && !visited.contains(pointer)) {
                    visited.add(pointer);
                    pointer = sourceTarget.get(pointer);
                    // A combined list is split and each part is followed to its own end. Ends that
                    // are still intermediate are dropped while isActualTargetTbl is true, and the
                    // kept ends are joined with a trailing "~~". Example:
                    // "A_AMM_X~~RESULT_OF_Q_AMM_Y", with RESULT_OF_Q_AMM_Y linked to B_AMM_Y,
                    // becomes "A_AMM_X~~B_AMM_Y~~". If every part is dropped, the pointer becomes
                    // an empty string.
                    if (pointer.contains("~~")) {
                        String makeInnerPointer = "";
                        String pointerArr[] = pointer.split("~~");
                        for (int j = 0; j < pointerArr.length; j++) {
                            String innerPointer = pointerArr[j];
                            ArrayList<String> innerVisited = new ArrayList<String>();
                            while (true) {
                                if ((sourceTarget.get(innerPointer) != null) && !innerVisited.contains(innerPointer)) {
                                    innerVisited.add(innerPointer);
                                    innerPointer = ((sourceTarget.get(innerPointer) == null) ? "" : sourceTarget.get(innerPointer));
                                } else {
                                    break;
                                }
                            }
                            if (!(innerPointer.contains("_SELECT") || innerPointer.contains("-SELECT") || innerPointer.contains("RESULT_OF") || innerPointer.contains("UPDATE-SET") || innerPointer.contains("MERGE-UPDATE")) || !isActualTargetTbl) {
                                makeInnerPointer += innerPointer + "~~";
                            }
                        }
                        pointer = makeInnerPointer;
                    }
                    // Only the rules of steps after the start key are copied, and a later step's
                    // rule overwrites an earlier one. The start key's own rule is not looked up
                    // here.
                    if (businessRuleMap.get(pointer) != null) {
                        finalbusinessRuleMap.put(key, businessRuleMap.get(pointer));
                    }
                }
                // Empty parts of a combined list are dropped when it has other parts. An empty
                // source ("_AMM_") or a combined list left with an empty part gets a generated
                // key RESULT_OF_AMM_0, RESULT_OF_AMM_1 and so on, so several unsourced targets do
                // not overwrite each other.
                if (pointer.contains("~~") && !pointer.matches("(_AMM_~~)+")) {
                    // Prefixing "~~" lets the pattern also catch a leading empty part, and
                    // substring(2) removes the prefix again. Example: "_AMM_~~A_AMM_X~~" becomes
                    // "A_AMM_X~~".
                    pointer = ("~~" + pointer).replaceAll("~~_AMM_(?=~~)", "").substring(2);
                }
                if (pointer.trim().equals("_AMM_") || pointer.contains("_AMM_~~")) {
                    pointer = "RESULT_OF_AMM_" + i;
                    i++;
                }
                // This skip comes after the RESULT_OF numbering, so a skipped intermediate key can
                // still use up a counter value.
                if ((key.contains("_SELECT") || key.contains("-SELECT") || key.contains("RESULT_OF") || key.contains("UPDATE-SET") || key.contains("MERGE-UPDATE")) && isActualTargetTbl) {
                    continue;
                }

                // onlySourceTarget is keyed by source, so each further target from the same source
                // gets "~" plus the counter appended, e.g. S_AMM_C~0, and the counter moves on.
                // updateSpecList cuts the column at "~" to undo this.
                if (onlySourceTarget.get(pointer) != null) {
                    pointer += "~" + i;
                    i++;
                }
                // A later target with the same pointer cannot overwrite this one, because the
                // check above has already given it a new key.
                onlySourceTarget.put(pointer, key);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return onlySourceTarget;
    }

    //To create a new mapping sheet with source table_column name to target table_column name by removing RESULT_OF columns of old mapping sheet
    public ArrayList<MappingSpecificationRow> updateSpecList(ArrayList<MappingSpecificationRow> specrowlist) {

        // Stays null only if an exception occurs before the list is created.
        ArrayList<MappingSpecificationRow> updatedSpecRowList = null;
        Timestamp timestamp1 = null;
        Timestamp timestamp = null;
        try {
            // The two stamps bracket only the getTarget call, and they are printed at the end.
            timestamp = new Timestamp(System.currentTimeMillis());
            System.out.println("Before Execution ===" + timestamp);

            String sourceTableName = "";
            String sourceColumnName = "";
            String tgtTableName = "";
            String tgtColumnName = "";
            String srcSystemName = "";
            String srcEnvironmentName = "";
            String tgtSystemName = "";
            String tgtEnvironmentName = "";

            // getTarget has to run before the delete check, because through getSourceTargetMap it
            // is what sets deletemapflag and the real target name used for delete specs.
            Map<String, String> onlySourceTarget = getTarget(specrowlist);
            timestamp1 = new Timestamp(System.currentTimeMillis());

            updatedSpecRowList = new ArrayList<MappingSpecificationRow>();
            // avoidDuplicates keeps one output row per source-table, source-column, target-table,
            // target-column link. avoidDuplicatesForNoSourceBrs records each target-and-rule pair
            // already written, so the closing loop does not add it again.
            List<String> avoidDuplicates = new ArrayList<String>();
            List<String> avoidDuplicatesForNoSourceBrs = new ArrayList<String>();
            if (deletemapflag) {
                return getSpecsForDelete(specrowlist);
            }
            // Each key is a source key, which may be a "~~" list or carry a "~n" suffix, and its
            // value is the target key.
            for (Map.Entry<String, String> entry : onlySourceTarget.entrySet()) {

                String key = entry.getKey();
                String actualKey = key;
                Iterator<MappingSpecificationRow> itSpecsRow;

                // With several sources, one new row is created per source, copying system and
                // environment names from the matched input row. With one source, the matched input
                // rows themselves are edited.
                if (actualKey.contains("~~")) {
                    for (itSpecsRow = specrowlist.iterator(); itSpecsRow.hasNext();) {
                        MappingSpecificationRow specRow = itSpecsRow.next();
                        if (specRow == null) {
                            continue;
                        }
                        // split drops the trailing empty part left by getTarget's closing "~~".
                        String arrActualKey[] = actualKey.split("~~");
                        String value = ((entry.getValue() == null) ? "" : entry.getValue());
                        // Example: "CUST_AMM_NAME" gives table CUST and column NAME. A value with
                        // no "_AMM_" gives only a table and an empty column.
                        if (value.split("_AMM_").length == 1) {
                            tgtTableName = value.split("_AMM_")[0];
                            tgtColumnName = "";
                        } else if ((value.split("_AMM_").length) >= 1) {
                            tgtTableName = value.split("_AMM_")[0];
                            tgtColumnName = value.split("_AMM_")[1];
                        }
                        targetTableName = tgtTableName;
                        if (tgtColumnName.contains("~~")) {
                            tgtColumnName = tgtColumnName.substring(0, tgtColumnName.indexOf("~~"));
                        }
                        String tgtTbl = (specRow.getTargetTableName() == null) ? "" : specRow.getTargetTableName();
                        String tgtCol = (specRow.getTargetColumnName() == null) ? "" : specRow.getTargetColumnName();
                        // Input rows are matched to the upper-cased key ignoring case. Each
                        // matching row repeats the inner loop, but avoidDuplicates keeps only the
                        // first, so that row's system names are the ones used.
                        if (tgtTbl.equalsIgnoreCase(tgtTableName) && tgtCol.equalsIgnoreCase(tgtColumnName)) {
                            for (int i = 0; i < arrActualKey.length; i++) {
                                actualKey = arrActualKey[i];

                                MappingSpecificationRow specRow1 = new MappingSpecificationRow();
                                if (actualKey.split("_AMM_").length == 1) {
                                    sourceTableName = actualKey.split("_AMM_")[0];
                                } else if ((actualKey.split("_AMM_").length) >= 1) {
                                    sourceTableName = actualKey.split("_AMM_")[0];
                                    sourceColumnName = actualKey.split("_AMM_")[1];
                                    // Removes the "~n" suffix added by getTarget, so "C~0" becomes
                                    // "C".
                                    if (sourceColumnName.contains("~")) {
                                        sourceColumnName = sourceColumnName.split("~")[0];
                                    }
                                }
                                // When the spec has a real source, a source that still names an
                                // intermediate step or carries "~" is written as empty, giving a
                                // row with a target only.
                                if ((sourceTableName.contains("RESULT_OF") || sourceTableName.contains("~") || sourceTableName.contains("_SELECT") || sourceTableName.contains("-SELECT") || sourceTableName.contains("UPDATE-SET") || sourceTableName.contains("MERGE-UPDATE")) && isActualSrcTbl) {
                                    sourceTableName = "";
                                    sourceColumnName = "";
                                }

                                // Remembers the system and environment names from the last matched
                                // row with a real target, for the rule-only rows added at the end.
                                if (!(tgtTableName.contains("RESULT_OF") || tgtTableName.contains("_SELECT")
                                        || tgtTableName.contains("-SELECT") || tgtTableName.contains("UPDATE-SET")
                                        || tgtTableName.contains("MERGE-UPDATE")) || !isActualTargetTbl) {
                                    srcSystemName = specRow.getSourceSystemName();
                                    srcEnvironmentName = specRow.getSourceSystemEnvironmentName();
                                    tgtSystemName = specRow.getTargetSystemName();
                                    tgtEnvironmentName = specRow.getTargetSystemEnvironmentName();
                                }
                                if (!avoidDuplicates.contains(sourceTableName + "_AMM_" + sourceColumnName + "_AMM_" + tgtTableName + "_AMM_" + tgtColumnName)) {

                                    avoidDuplicates.add(sourceTableName + "_AMM_" + sourceColumnName + "_AMM_" + tgtTableName + "_AMM_" + tgtColumnName);

                                    specRow1.setSourceTableName(sourceTableName);
                                    specRow1.setSourceColumnName(sourceColumnName);
                                    specRow1.setTargetTableName(tgtTableName);
                                    specRow1.setTargetColumnName(tgtColumnName);
                                    specRow1.setSourceSystemName(specRow.getSourceSystemName());
                                    specRow1.setSourceSystemEnvironmentName(specRow.getSourceSystemEnvironmentName());
                                    specRow1.setTargetSystemName(specRow.getTargetSystemName());
                                    specRow1.setTargetSystemEnvironmentName(specRow.getTargetSystemEnvironmentName());

                                    // The rule comes first from the rule getTarget gathered for
                                    // this target key, and otherwise from the rule gathered under
                                    // the RESULT_OF_SELECT-QUERY key with the same column. Either
                                    // way the pair is recorded so that the closing loop skips it.
                                    if (finalbusinessRuleMap.get(value) != null) {
                                        specRow1.setBusinessRule(finalbusinessRuleMap.get(value));
                                        avoidDuplicatesForNoSourceBrs.add(tgtTableName + "_AMM_" + tgtColumnName + "_AMM_" + finalbusinessRuleMap.get(value));
                                    } else if (finalbusinessRuleMap.get("RESULT_OF_SELECT-QUERY_AMM_" + tgtColumnName) != null) {
                                        specRow1.setBusinessRule(finalbusinessRuleMap.get("RESULT_OF_SELECT-QUERY_AMM_" + tgtColumnName));
                                        avoidDuplicatesForNoSourceBrs.add(tgtTableName + "_AMM_" + tgtColumnName + "_AMM_" + finalbusinessRuleMap.get("RESULT_OF_SELECT-QUERY_AMM_" + tgtColumnName));
                                    }

                                    // add to list only if it is actuall table and actuall col
                                    if (!(tgtTableName.trim().equals("")) && !(tgtColumnName.trim().equals(""))) {
                                        updatedSpecRowList.add(specRow1);
                                    }
                                }
                            }
                        }
                    }

                } else {

                    // Example: the key "S_AMM_C~0" gives source table S and column C.
                    if (key.split("_AMM_").length == 1) {
                        sourceTableName = (key.split("_AMM_")[0] == null) ? "" : key.split("_AMM_")[0];
                        sourceColumnName = "";
                    } else if ((key.split("_AMM_").length) >= 1) {
                        sourceTableName = (key.split("_AMM_")[0] == null) ? "" : key.split("_AMM_")[0];
                        sourceColumnName = key.split("_AMM_")[1];
                        if (sourceColumnName.contains("~")) {
                            sourceColumnName = (sourceColumnName.split("~")[0] == null) ? "" : sourceColumnName.split("~")[0];
                        }
                    }

                    String value = entry.getValue();
                    if (value.split("_AMM_").length == 1) {
                        tgtTableName = value.split("_AMM_")[0];
                        tgtColumnName = "";
                    } else if ((value.split("_AMM_").length) >= 1) {
                        tgtTableName = value.split("_AMM_")[0];
                        tgtColumnName = value.split("_AMM_")[1];
                    }
                    targetTableName = tgtTableName;
                    for (itSpecsRow = specrowlist.iterator(); itSpecsRow.hasNext();) {
                        MappingSpecificationRow specRow = itSpecsRow.next();
                        if (specRow == null) {
                            continue;
                        }

                        String tgtTbl = (specRow.getTargetTableName() == null) ? "" : specRow.getTargetTableName();
                        String tgtCol = (specRow.getTargetColumnName() == null) ? "" : specRow.getTargetColumnName();
                        // The matching input rows are updated in place, so the caller's row
                        // objects change too.
                        if (tgtTbl.equalsIgnoreCase(tgtTableName) && tgtCol.equalsIgnoreCase(tgtColumnName)) {

                            // A blanked source name stays blank for the later rows of this entry.
                            if ((sourceTableName.contains("RESULT_OF") || sourceTableName.contains("~") || sourceTableName.contains("_SELECT") || sourceTableName.contains("-SELECT") || sourceTableName.contains("UPDATE-SET") || sourceTableName.contains("MERGE-UPDATE")) && isActualSrcTbl) {
                                sourceTableName = "";
                                sourceColumnName = "";
                            }
                            if (!(tgtTableName.contains("RESULT_OF") || tgtTableName.contains("_SELECT")
                                    || tgtTableName.contains("-SELECT") || tgtTableName.contains("UPDATE-SET")
                                    || tgtTableName.contains("MERGE-UPDATE")) || !isActualTargetTbl) {
                                srcSystemName = specRow.getSourceSystemName();
                                srcEnvironmentName = specRow.getSourceSystemEnvironmentName();
                                tgtSystemName = specRow.getTargetSystemName();
                                tgtEnvironmentName = specRow.getTargetSystemEnvironmentName();
                            }

                            if (!avoidDuplicates.contains(sourceTableName + "_AMM_" + sourceColumnName + "_AMM_" + tgtTableName + "_AMM_" + tgtColumnName)) {

                                avoidDuplicates.add(sourceTableName + "_AMM_" + sourceColumnName + "_AMM_" + tgtTableName + "_AMM_" + tgtColumnName);

                                specRow.setSourceTableName(sourceTableName);
                                specRow.setSourceColumnName(sourceColumnName);
                                specRow.setTargetTableName(tgtTableName);
                                specRow.setTargetColumnName(tgtColumnName);

                                // A blank rule is still set on the row but is not recorded, so the
                                // closing loop may still add that target's rule.
                                if (finalbusinessRuleMap.get(value) != null) {
                                    if (!finalbusinessRuleMap.get(value).trim().equals("")) {
                                        avoidDuplicatesForNoSourceBrs.add(tgtTableName + "_AMM_" + tgtColumnName + "_AMM_" + finalbusinessRuleMap.get(value));
                                    }
                                    specRow.setBusinessRule(finalbusinessRuleMap.get(value));
                                } else if (finalbusinessRuleMap.get("RESULT_OF_SELECT-QUERY_AMM_" + tgtColumnName) != null) {
                                    if (!finalbusinessRuleMap.get("RESULT_OF_SELECT-QUERY_AMM_" + tgtColumnName).trim().equals("")) {
                                        avoidDuplicatesForNoSourceBrs.add(tgtTableName + "_AMM_" + tgtColumnName + "_AMM_" + finalbusinessRuleMap.get("RESULT_OF_SELECT-QUERY_AMM_" + tgtColumnName));
                                    }
                                    specRow.setBusinessRule(finalbusinessRuleMap.get("RESULT_OF_SELECT-QUERY_AMM_" + tgtColumnName));
                                } else if (specRow.getBusinessRule() != null) {
                                    // The row keeps its own rule, so it is not added again below.
                                    avoidDuplicatesForNoSourceBrs.add(tgtTableName + "_AMM_" + tgtColumnName + "_AMM_" + specRow.getBusinessRule());
                                }
                                updatedSpecRowList.add(specRow);
                            }

                        }
                    }
                }
            }

            //To updatw business rule which is not assigned to any source column
            for (Map.Entry<String, String> entry : businessRuleButNoSource.entrySet()) {
                // Example: the key "TRIM(X)_AMM_CUST" gives the rule TRIM(X). Its table part,
                // CUST, is cut out after the last "_AMM_".
                String businessRule = entry.getKey().split("_AMM_")[0];
                // A rule on a real target table stays on that table; one on an intermediate step
                // goes to the last target table written above.
                String ruleTgtTableName = entry.getKey().substring(entry.getKey().lastIndexOf("_AMM_") + 5);
                if (ruleTgtTableName.contains("RESULT_OF") || ruleTgtTableName.contains("_SELECT") || ruleTgtTableName.contains("-SELECT")
                        || ruleTgtTableName.contains("UPDATE-SET") || ruleTgtTableName.contains("MERGE-UPDATE") || ruleTgtTableName.trim().equals("")) {
                    // tgtTableName is the last target table taken from a key in the loop above, or
                    // empty if there were no keys.
                    ruleTgtTableName = tgtTableName;
                }
                tgtColumnName = entry.getValue();
                // Upper-casing the column matches the form of the columns in the pairs recorded
                // above, which came from upper-cased keys.
                tgtColumnName = tgtColumnName.toUpperCase();
                // The added row has no source and reuses the system and environment names
                // remembered in the main loop.
                if (!avoidDuplicatesForNoSourceBrs.contains(ruleTgtTableName + "_AMM_" + tgtColumnName + "_AMM_" + businessRule)) {

                    avoidDuplicatesForNoSourceBrs.add(ruleTgtTableName + "_AMM_" + tgtColumnName + "_AMM_" + businessRule);

                    MappingSpecificationRow specRow1 = new MappingSpecificationRow();
                    specRow1.setTargetTableName(ruleTgtTableName);
                    specRow1.setTargetColumnName(tgtColumnName);
                    specRow1.setBusinessRule(businessRule);
                    specRow1.setSourceSystemName(srcSystemName);
                    specRow1.setSourceSystemEnvironmentName(srcEnvironmentName);
                    specRow1.setTargetSystemName(tgtSystemName);
                    specRow1.setTargetSystemEnvironmentName(tgtEnvironmentName);
                    updatedSpecRowList.add(specRow1);
                }
            }
            System.out.println("Execution Time In Nano seconds=" + ((timestamp1.getNanos()) - timestamp.getNanos()));
        } catch (Exception e) {
            // An exception is printed and the rows built so far are returned.
            e.printStackTrace();
        }
        return updatedSpecRowList;
    }

    //To create mapping list
    public List<Mapping> createmapfromrow(ArrayList<MappingSpecificationRow> specrowlist, String mapfileName, String query, List<String> subselectquery) {
        // The returned list holds one Mapping carrying all the rows, or it is empty if building
        // that Mapping fails, for example when subselectquery is null and addAll throws.
        List<Mapping> mappinglist = new LinkedList<Mapping>();
        try {

            Mapping m = new Mapping();
            String subSelectQuery = "";
            List<String> subSelectQueries = new LinkedList<String>();
            subSelectQueries.addAll(subselectquery);
            // The separator goes between queries only, and an empty list gives an empty string.
            subSelectQuery = StringUtils.join(subSelectQueries, "---------------------\n");
            m.setSourceExtractDescription(subSelectQuery);
            m.setMappingName(mapfileName);
            m.setMappingSpecifications(specrowlist);
            m.setSourceExtractQuery(query);
            mappinglist.add(m);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mappinglist;
    }

    //convert specrow list to json list
    public String getJsonFromRowList(ArrayList<MappingSpecificationRow> specrowlist, String mapName, String query, List<String> subselectquery) {
        // Uses the Jackson 1 ObjectMapper to write the list from createmapfromrow as a JSON array.
        // A serialization IOException is printed and an empty string is returned.
        ObjectMapper objectMapper = new ObjectMapper();
        List<Mapping> mappings;
        String json = "";
        try {
            mappings = createmapfromrow(specrowlist, mapName, query, subselectquery);
            json = objectMapper.writeValueAsString(mappings);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return json;

    }

    /**
     * Keeps only the rows whose target table contains RESULT_OF_SELECT-QUERY, matched
     * case-sensitively, and points them in place at deleteMapActualTgtTableName. That name is set
     * in getSourceTargetMap's first pass, so this method must run after that pass, and the name is
     * empty if no row had a real target. A null row throws inside the try, and the rows kept so
     * far are returned.
     */
    public ArrayList<MappingSpecificationRow> getSpecsForDelete(ArrayList<MappingSpecificationRow> specrowlist) {
        ArrayList<MappingSpecificationRow> updatedSpecs = new ArrayList<MappingSpecificationRow>();
        Iterator<MappingSpecificationRow> itSpecsRow;
        try {
            for (itSpecsRow = specrowlist.iterator(); itSpecsRow.hasNext();) {
                MappingSpecificationRow specRow = itSpecsRow.next();
                String tgtTblName = specRow.getTargetTableName();
                tgtTblName = tgtTblName == null ? "" : tgtTblName;
                if (!(tgtTblName.contains("RESULT_OF_SELECT-QUERY"))) {
                    continue;
                }
                specRow.setTargetTableName(deleteMapActualTgtTableName);
                updatedSpecs.add(specRow);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return updatedSpecs;
    }

}
