// Stand-in for the uni-app runtime's UniModule, written for this plug-in: the base of a JS module;
// the host sets mUniSDKInstance before it calls the module's @UniJSMethod methods.
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

/**
 * Only the instance field here; the runtime's UniModule also offers activity hooks, such as
 * onActivityResult, for modules to override.
 */
public abstract class UniModule {
    public UniSDKInstance mUniSDKInstance;
}
