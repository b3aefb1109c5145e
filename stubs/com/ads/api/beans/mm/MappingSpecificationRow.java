// Stand-in for the mapping host's API bean of the same name: only the members this library calls.
package com.ads.api.beans.mm;

public class MappingSpecificationRow {

    private String sourceTableName;
    private String sourceColumnName;
    private String targetTableName;
    private String targetColumnName;
    private String businessRule;
    private String sourceSystemName;
    private String sourceSystemEnvironmentName;
    private String targetSystemName;
    private String targetSystemEnvironmentName;

    public String getSourceTableName() {
        return sourceTableName;
    }

    public void setSourceTableName(String sourceTableName) {
        this.sourceTableName = sourceTableName;
    }

    public String getSourceColumnName() {
        return sourceColumnName;
    }

    public void setSourceColumnName(String sourceColumnName) {
        this.sourceColumnName = sourceColumnName;
    }

    public String getTargetTableName() {
        return targetTableName;
    }

    public void setTargetTableName(String targetTableName) {
        this.targetTableName = targetTableName;
    }

    public String getTargetColumnName() {
        return targetColumnName;
    }

    public void setTargetColumnName(String targetColumnName) {
        this.targetColumnName = targetColumnName;
    }

    public String getBusinessRule() {
        return businessRule;
    }

    public void setBusinessRule(String businessRule) {
        this.businessRule = businessRule;
    }

    public String getSourceSystemName() {
        return sourceSystemName;
    }

    public void setSourceSystemName(String sourceSystemName) {
        this.sourceSystemName = sourceSystemName;
    }

    public String getSourceSystemEnvironmentName() {
        return sourceSystemEnvironmentName;
    }

    public void setSourceSystemEnvironmentName(String sourceSystemEnvironmentName) {
        this.sourceSystemEnvironmentName = sourceSystemEnvironmentName;
    }

    public String getTargetSystemName() {
        return targetSystemName;
    }

    public void setTargetSystemName(String targetSystemName) {
        this.targetSystemName = targetSystemName;
    }

    public String getTargetSystemEnvironmentName() {
        return targetSystemEnvironmentName;
    }

    public void setTargetSystemEnvironmentName(String targetSystemEnvironmentName) {
        this.targetSystemEnvironmentName = targetSystemEnvironmentName;
    }
}
