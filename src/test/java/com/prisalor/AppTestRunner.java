package com.prisalor;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The runner of every app test: leaves httpclient's org.apache.http classes to the normal class loader
 * (Robolectric's copy makes DefaultHttpClient fail over https) and brings up the stand-in backend
 * (stubs/server/BackendStub), unless another process already serves it.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            // BackendStub lives in the default package (stubs/server), so it is reached by name
            Class.forName("BackendStub").getMethod("start").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new InitializationError(e);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .build();
    }
}
