// Stand-in for mule-extensions-api's ExtensionManager, which no reachable registry serves: only the member Mule 3.9 calls.
package org.mule.extension;

import java.util.List;

public interface ExtensionManager {

    List discoverExtensions(ClassLoader classLoader);

}
