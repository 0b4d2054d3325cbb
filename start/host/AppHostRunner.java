package host;

import java.io.IOException;
import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import stubserver.StubApiServer;

/**
 * The host's part of running the app under Robolectric: the stub API server runs in the host JVM
 * (outside the device sandbox, so tests and the app talk to the same instance) and the app's
 * BASE_URL setting points at it; and, as on a real device, Retrofit sees an Android runtime, so
 * its callbacks arrive on the main thread.
 */
public class AppHostRunner extends RobolectricTestRunner {

    public static final StubApiServer SERVER = startServer();

    private static StubApiServer startServer() {
        try {
            StubApiServer server = StubApiServer.start(Integer.getInteger("stubserver.port", 0));
            System.setProperty("coloryourcall.baseUrl", server.url());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public AppHostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver.")
                .doNotAcquireClass(AppHostRunner.class.getName())
                .build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod)
            throws Throwable {
        // Retrofit picks its platform once, from the VM name; Android's is "Dalvik".
        String vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, sandbox.getRobolectricClassLoader());
        } finally {
            System.setProperty("java.vm.name", vmName);
        }
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
