// Stand-in for the mule-common 3.9 metadata property that mule-common 3.5.0 lacks.
package org.mule.common.metadata.property;

import org.mule.common.metadata.MetaDataKey;
import org.mule.common.metadata.MetaDataModelProperty;

public class StructureIdentifierMetaDataModelProperty implements MetaDataModelProperty {

    private final MetaDataKey metaDataKey;

    /**
     * This stub drops both flags, unlike the mule-common class, which keeps them.
     */
    public StructureIdentifierMetaDataModelProperty(MetaDataKey metaDataKey, boolean derivedStructure, boolean generatedStructure) {
        this.metaDataKey = metaDataKey;
    }

    public MetaDataKey getMetaDataKey() {
        return metaDataKey;
    }

}
