/* Stand-in for Eclipse's AbstractUIPlugin (org.eclipse.ui.plugin): a bundle activator whose log prints to standard error. */
package org.eclipse.ui.plugin;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public abstract class AbstractUIPlugin implements BundleActivator {

    private final ILog log = new ILog() {
        public void log(IStatus status) {
            System.err.println(status);
        }

        public Bundle getBundle() {
            // Eclipse returns the plugin's bundle; this stub returns null.
            return null;
        }

        // Listeners are ignored here and never notified.
        public void addLogListener(ILogListener listener) {
        }

        public void removeLogListener(ILogListener listener) {
        }
    };

    public void start(BundleContext context) throws Exception {
    }

    public void stop(BundleContext context) throws Exception {
    }

    public ILog getLog() {
        return log;
    }
}
