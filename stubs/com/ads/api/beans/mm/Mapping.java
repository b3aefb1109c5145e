// Stand-in for the mapping host's API bean of the same name: only the members this library calls.
package com.ads.api.beans.mm;

import java.util.ArrayList;

public class Mapping {

    private String mappingName;
    private String sourceExtractQuery;
    private String sourceExtractDescription;
    private ArrayList<MappingSpecificationRow> mappingSpecifications;

    public String getMappingName() {
        return mappingName;
    }

    public void setMappingName(String mappingName) {
        this.mappingName = mappingName;
    }

    public String getSourceExtractQuery() {
        return sourceExtractQuery;
    }

    public void setSourceExtractQuery(String sourceExtractQuery) {
        this.sourceExtractQuery = sourceExtractQuery;
    }

    public String getSourceExtractDescription() {
        return sourceExtractDescription;
    }

    public void setSourceExtractDescription(String sourceExtractDescription) {
        this.sourceExtractDescription = sourceExtractDescription;
    }

    public ArrayList<MappingSpecificationRow> getMappingSpecifications() {
        return mappingSpecifications;
    }

    public void setMappingSpecifications(ArrayList<MappingSpecificationRow> mappingSpecifications) {
        this.mappingSpecifications = mappingSpecifications;
    }
}
