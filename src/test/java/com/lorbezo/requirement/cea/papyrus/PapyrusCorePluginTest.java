/*
 * Checks the plugin's shared instance: start with a null context makes getDefault return the
 * plugin, and stop sets it back to null.
 */
package com.lorbezo.requirement.cea.papyrus;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class PapyrusCorePluginTest {

    @Test
    public void startSetsTheSharedInstanceAndStopClearsIt() throws Exception {
        PapyrusCorePlugin plugin = new PapyrusCorePlugin();
        plugin.start(null);
        assertSame(plugin, PapyrusCorePlugin.getDefault());
        plugin.stop(null);
        assertNull(PapyrusCorePlugin.getDefault());
    }
}
