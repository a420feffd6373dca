/*
 * A single static factory that builds a StructureIdentifierMetaDataModelProperty from a metadata
 * key and two structure flags, passing all three to its constructor unchanged.
 */
package org.mule.devkit._3._9._0.internal.metadata.fixes;

import org.mule.common.metadata.MetaDataKey;
import org.mule.common.metadata.property.StructureIdentifierMetaDataModelProperty;

public class STUDIO7157 {

    public static StructureIdentifierMetaDataModelProperty getStructureIdentifierMetaDataModelProperty(MetaDataKey key, boolean derivedStructure, boolean generatedStructure) {
        return new StructureIdentifierMetaDataModelProperty(key, derivedStructure, generatedStructure);
    }

}
