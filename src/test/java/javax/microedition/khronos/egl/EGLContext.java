package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

/**
 * The test host has no GL driver: EGL here answers one display with one config whose largest
 * surface is 4096 pixels wide, and every other call succeeds.
 */
public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
            new Class<?>[] {EGL10.class}, (proxy, method, args) -> {
                if (method.getName().equals("eglGetConfigs")) {
                    ((int[]) args[3])[0] = 1;
                } else if (method.getName().equals("eglGetConfigAttrib")) {
                    ((int[]) args[3])[0] = 4096;
                }
                return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
