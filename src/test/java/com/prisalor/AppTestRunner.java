package com.prisalor;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.File;
import java.io.IOException;
import java.net.ContentHandler;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLConnection;

/**
 * The runner of every app test: leaves httpclient's org.apache.http classes to the normal class loader
 * (Robolectric's copy makes DefaultHttpClient fail over https) and brings up the stand-in backend
 * (stubs/server/BackendStub) in a process of its own, unless one already serves 127.0.0.1:80: in this
 * JVM Robolectric's security provider would break its TLS side.
 */
public class AppTestRunner extends RobolectricTestRunner {
    private static Process backend;

    static {
        // as on Android, URL.getContent() of an image is its stream (the JDK's would be an ImageProducer)
        URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
            @Override
            public Object getContent(URLConnection connection) throws IOException {
                return connection.getInputStream();
            }
        });
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            startBackend();
        } catch (Exception e) {
            throw new InitializationError(e);
        }
    }

    private static synchronized void startBackend() throws Exception {
        if (backend != null || served()) {
            return;
        }
        File classes = new File(Class.forName("BackendStub").getProtectionDomain().getCodeSource().getLocation().toURI());
        backend = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", classes.getPath(), "BackendStub").inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(backend::destroy));
        for (int i = 0; i < 200 && !served(); i++) {
            Thread.sleep(100);
        }
    }

    private static boolean served() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 80), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .build();
    }
}
