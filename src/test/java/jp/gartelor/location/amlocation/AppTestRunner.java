/*
 * Extends Robolectric's runner in two places. A static block touches TLS once per JVM, and the
 * class-loader configuration builds on the parent's and adds two package prefixes that are not
 * instrumented.
 */
package jp.gartelor.location.amlocation;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import javax.net.ssl.SSLContext;

/**
 * The runner of every test class: org.apache.http comes from httpclient, not from android-all's
 * leftovers, the stand-in server runs once outside the sandbox, and the JDK's own TLS is set up
 * before Robolectric puts Conscrypt first.
 */
public class AppTestRunner extends RobolectricTestRunner {
    static {
        // Asking for the default SSLContext and one engine while the class loads fixes the JDK
        // provider before any test sandbox exists. Any failure aborts loading the runner itself.
        try {
            SSLContext.getDefault().createSSLEngine();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Packages that are not acquired are loaded by the ordinary test class loader. Every
        // sandbox then shares a single copy of those classes, and state kept in them lasts across
        // tests.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquirePackage("location_srv.")
                .build();
    }
}
