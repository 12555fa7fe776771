/*
 * Defines an account service reached over Android Binder. Stub is the service-side base:
 * onTransact checks the interface token, unmarshals each numbered transaction and calls the
 * matching method. StubProxy turns each client call into a Parcel transaction on the remote
 * binder. Both sides must write and read fields in the same order, led by DESCRIPTOR, or values
 * are misread. When transact returns false, a proxy hands the call to a process-wide fallback
 * registered once through setDefaultImpl2; EmptyAccountProvider is a do-nothing implementation
 * returning null or false.
 */
package account.login;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.torbedor.iReader.account.AuthToken;

public interface IAccountProvider extends IInterface
{
    public java.lang.String getUserName3(String appId) throws RemoteException;

    public java.lang.String getSessionId(String appId) throws RemoteException;

    public java.lang.String getAccountValue(String key) throws RemoteException;

    public void setAutoLogin(boolean autoLogin) throws RemoteException;

    /**
     * token is in-out: through StubProxy the caller's AuthToken is overwritten with the copy the
     * service writes back.
     */
    public boolean updateToken(String appId, com.torbedor.iReader.account.AuthToken token)
            throws RemoteException;

    public boolean updateTokenWithFlag(String appId, boolean flag,
                                       com.torbedor.iReader.account.AuthToken token) throws RemoteException;

    /**
     * Service-side base: a subclass implements the six interface methods, and onTransact routes
     * incoming codes to them.
     */
    public static abstract class Stub extends Binder implements IAccountProvider
    {

        /**
         * Written first into every request and checked by enforceInterface on receipt; both
         * processes must use the same string.
         */
        public static final String DESCRIPTOR = "com.torbedor.iReader.account.IAccountProvider";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION and form the wire contract with the other
         * process. They do not follow declaration order (session id is +4), so changing one breaks
         * callers compiled with the old value.
         */
        public static final int TRANSACTION_GET_USER_NAME = IBinder.FIRST_CALL_TRANSACTION;

        public static final int TRANSACTION_GET_ACCOUNT_VALUE = IBinder.FIRST_CALL_TRANSACTION + 1;

        public static final int TRANSACTION_SET_AUTO_LOGIN = IBinder.FIRST_CALL_TRANSACTION + 2;

        public static final int TRANSACTION_UPDATE_TOKEN_WITH_FLAG = IBinder.FIRST_CALL_TRANSACTION + 3;

        public static final int TRANSACTION_GET_SESSION_ID = IBinder.FIRST_CALL_TRANSACTION + 4;

        public static final int TRANSACTION_UPDATE_TOKEN = IBinder.FIRST_CALL_TRANSACTION + 5;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub()
        {
            // Registering this object under DESCRIPTOR is what lets asInterface, in the same
            // process, hand back the Stub itself via queryLocalInterface.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.torbedor.iReader.account.IAccountProvider interface,
         * generating a proxy if needed.
         */
        public static IAccountProvider asInterface(IBinder obj)
        {
            if ((obj == null))
            {
                return null;
            }
            // Within the service's process this returns the Stub, so calls skip marshalling; for a
            // remote binder it is null, and a new StubProxy wraps the binder on each call.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAccountProvider)))
            {
                return (IAccountProvider) iin;
            }

            return new StubProxy(obj);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Each case checks the token, unmarshals arguments in the order the proxy wrote them,
         * calls the implementation, and writes the no-exception header before any result;
         * returning true marks the code as handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException
        {
            switch (code)
            {
                // Descriptor queries are answered without checking a token.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_GET_USER_NAME:
                {
                    // enforceInterface reads the token the proxy wrote first and throws if it
                    // names another interface.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result = this.getUserName3(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_GET_ACCOUNT_VALUE:
                {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result = this.getAccountValue(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_SET_AUTO_LOGIN:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // Booleans travel as ints; any nonzero value is true.
                    boolean autoLogin = data.readInt() != 0;
                    this.setAutoLogin(autoLogin);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_UPDATE_TOKEN_WITH_FLAG:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String appId = data.readString();
                    boolean allow = data.readInt() != 0;
                    // A leading int says whether a token follows; 0 means null, and no token bytes
                    // are read.
                    AuthToken token = data.readInt() != 0 ? AuthToken.CREATOR.createFromParcel(data) : null;
                    boolean ret = this.updateTokenWithFlag(appId, allow, token);
                    reply.writeNoException();
                    reply.writeInt(ret ? 1 : 0);
                    // The token, possibly changed by the implementation, goes back after the
                    // result behind the same presence flag, matching the order the proxy reads.
                    if (null != token)
                    {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks this as a return-value write.
                        token.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    else
                    {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_GET_SESSION_ID:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getSessionId(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_UPDATE_TOKEN:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String appId = data.readString();
                    // Same layout as the flagged variant, minus the boolean.
                    AuthToken token = data.readInt() != 0 ? AuthToken.CREATOR.createFromParcel(data) : null;
                    boolean ret = this.updateToken(appId, token);
                    reply.writeNoException();
                    reply.writeInt(ret ? 1 : 0);
                    if (null != token)
                    {
                        reply.writeInt(1);
                        token.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    else
                    {
                        reply.writeInt(0);
                    }
                    return true;
                }
            }
            // Codes not handled above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side: each method writes DESCRIPTOR and its arguments into pooled Parcels,
         * transacts synchronously, and reads the reply in the order onTransact wrote it.
         */
        public static class StubProxy implements IAccountProvider
        {
            /**
             * Static, so one fallback serves every proxy in the process; assigned only through
             * setDefaultImpl2.
             */
            public static IAccountProvider sDefaultImpl;

            /**
             * The remote service's binder; all transactions go to it, and asBinder returns it.
             */
            public IBinder mRemote;

            public StubProxy(IBinder remote)
            {
                mRemote = remote;
            }


            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override
            public java.lang.String getUserName3(String appId) throws RemoteException
            {
                // Both parcels are recycled in finally, which also runs on the fallback's early
                // return and when transact throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appId);
                    // Flag 0 makes this a blocking call that fills _reply before returning.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_GET_USER_NAME, _data,
                            _reply, 0);
                    // If transact reports false and a fallback is registered, the call goes there
                    // instead; with none, the reply is read as usual.
                    if (!_status && getDefaultImpl() != null)
                    {
                        return getDefaultImpl().getUserName3(appId);
                    }
                    // Rethrows an exception the service reported, or else consumes the header from
                    // writeNoException; it must come before reading the result.
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String getAccountValue(String key) throws RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_GET_ACCOUNT_VALUE, _data,
                            _reply, 0);
                    if (!_status && getDefaultImpl() != null)
                    {
                        return getDefaultImpl().getAccountValue(key);
                    }

                    _reply.readException();
                    _result = _reply.readString();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setAutoLogin(boolean autoLogin) throws RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sent as 1 or 0, matching readInt() != 0 on the service side.
                    _data.writeInt(autoLogin ? 1 : 0);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_SET_AUTO_LOGIN, _data,
                            _reply, 0);
                    if (!_status && getDefaultImpl() != null)
                    {
                        // Returns at once, so the fallback's call is not followed by reading the
                        // reply.
                        getDefaultImpl().setAutoLogin(autoLogin);
                        return;
                    }
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public boolean updateToken(String appId, AuthToken token) throws RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appId);
                    // Null goes out as a single 0 with no token bytes, mirroring the service's
                    // presence check.
                    if (token != null)
                    {
                        _data.writeInt(1);
                        // Flag 0 is a plain argument write, unlike the return-value flag the
                        // service uses.
                        token.writeToParcel(_data, 0);
                    }
                    else
                    {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_UPDATE_TOKEN,
                            _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null)
                    {
                        return getDefaultImpl().updateToken(appId, token);
                    }
                    _reply.readException();
                    // Reads the result, then the presence flag, in the order onTransact writes
                    // them.
                    _result = 0 != _reply.readInt();
                    if (0 != _reply.readInt())
                    {
                        // The returned copy is read into the caller's own object, updating it in
                        // place. With the Stub above, a token comes back only when one was sent,
                        // so token is non-null here.
                        token.readFromParcel(_reply);
                    }
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }


            @Override
            public boolean updateTokenWithFlag(String appId, boolean allow, AuthToken token)
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appId);
                    // allow sits between appId and the token, where onTransact reads it.
                    _data.writeInt(allow ? 1 : 0);
                    if (token != null)
                    {
                        _data.writeInt(1);
                        token.writeToParcel(_data, 0);
                    }
                    else
                    {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_UPDATE_TOKEN_WITH_FLAG,
                            _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null)
                    {
                        return getDefaultImpl().updateTokenWithFlag(appId, allow, token);
                    }
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                    if (0 != _reply.readInt())
                    {
                        token.readFromParcel(_reply);
                    }
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }


            @Override
            public String getSessionId(String appId) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appId);
                    // The result is returned from inside try; finally still recycles both parcels.
                    boolean status = mRemote.transact(TRANSACTION_GET_SESSION_ID, _data, _reply, 0);
                    if (!status && getDefaultImpl() != null)
                    {
                        return getDefaultImpl().getSessionId(appId);
                    }
                    _reply.readException();
                    String _result = _reply.readString();
                    return _result;
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Once a fallback is set, any further call throws, even with null. Before that, null
         * returns false and leaves none set, and a non-null impl is stored and returns true.
         */
        public static boolean setDefaultImpl2(IAccountProvider impl)
        {
            if (StubProxy.sDefaultImpl != null)
            {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            else if (impl != null)
            {
                StubProxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Null until setDefaultImpl2 stores an implementation.
         */
        public static IAccountProvider getDefaultImpl() {
            return StubProxy.sDefaultImpl;
        }
    }

    /**
     * A do-nothing implementation, implicitly public and static as a class nested in an interface:
     * getters return null, both token updates return false without touching the token, and
     * asBinder returns null.
     */
    class EmptyAccountProvider implements IAccountProvider
    {

        @Override
        public IBinder asBinder()
        {
            return null;
        }

        @Override
        public String getSessionId(String appId) throws RemoteException
        {
            return null;
        }

        @Override
        public String getAccountValue(String key) throws RemoteException
        {
            return null;
        }

        @Override
        public String getUserName3(String appId) throws RemoteException
        {
            return null;
        }

        @Override
        public void setAutoLogin(boolean autoLogin) throws RemoteException
        {
            //do nothing

        }

        @Override
        public boolean updateToken(String appId, AuthToken token) throws RemoteException
        {
            return false;
        }

        @Override
        public boolean updateTokenWithFlag(String appId, boolean allow, AuthToken token) throws RemoteException
        {
            return false;
        }

    }
}
