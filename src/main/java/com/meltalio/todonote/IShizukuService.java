package com.meltalio.todonote;

import android.os.IInterface;
import android.os.RemoteException;

/** The interface of the shell that Shizuku runs for the app as a user service. */
public interface IShizukuService extends IInterface {
    void destroy() throws RemoteException;

    void permission() throws RemoteException;

    String runShellCommand(String command) throws RemoteException;
}
