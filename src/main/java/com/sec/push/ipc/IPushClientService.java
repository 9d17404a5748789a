package com.sec.push.ipc;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the push client; every call may fail with RemoteException across the process
 * boundary.
 */
public interface IPushClientService extends IInterface {

    /**
     * Register application to the push notification service.
     * @param applicationPackage - Application's package including this client.
     * @param senderId - The sender id to register.
     */
    public void registerApp(String applicationPackage, String senderId) throws RemoteException;

    /**
     * Unregister application from the push notification service.
     * @param applicationPackage - Application's package to unregister.
     */
    public void unregisterApp(String applicationPackage) throws RemoteException;

    /**
     * Get registration id for specific application.
     * @param applicationPackage - Application's package to get id for.
     * @return Return the registation id of the given application.
     */
    public String getRegistrationId(String applicationPackage) throws RemoteException;

    /**
     * Check if device enable push nitification.
     * @return true if device enable push notification, otherwise return false.
     */
    public boolean isPushEnabled() throws RemoteException;

    /**
     * Get names of the applications registered to the Push Client agent.
     * @return Return the list of application registered to Push Client agent.
     */
    public String[] getRegisteredApps() throws RemoteException;

    /**
     * Request push for the application.
     * @param applicationPackage - The application's package
     * @throws RemoteException 
     */
    public void requestPush(String applicationPackage) throws RemoteException;
}
