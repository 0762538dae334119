package garvovex.salud.net.controllers;

import android.content.Context;

import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.UtilsNetwork;

/**
 * Abstract class for controllers, which manage the lifecycle of a web service call.
 */
public abstract class NetControllerSimpleAbstract {

    protected Class<? extends RequestAbstract<?>> mClass;
    protected Context mContext;
    protected OnNetControllerEndListener mOnNetControllerEndListener;

    /**
     * Refers to this controller until a result has been handled; every end path sets it to null.
     */
    private Object mSelf;
    /**
     * True from request() until the result has been handled; stopUntilEnd() polls it.
     */
    private volatile boolean mRequested;
    /**
     * Counts the requests made, so that when handling a result issues the next request of a chain
     * the end is left to that request's result.
     */
    private int mSteps;

    /**
     * Default constructor.
     *
     * @param servicio web service call class.
     * @param context  app context.
     */
    public NetControllerSimpleAbstract(Class<? extends RequestAbstract<?>> servicio, Context context) {
        mClass = servicio;
        mContext = context;
        mSelf = this;
        mRequested = false;
    }

    protected void setClass(Class<? extends RequestAbstract<?>> servicio) {
        mClass = servicio;
    }

    /**
     * Method to make the web service call.
     */
    public void request() {

        if (!GlobalVariables.isPRODversion) {
            System.out.println("EXECUTING CONTROLLER: " + mSelf.getClass().toString());
        }

        // The server response is skipped only when the subclass allows offline work and there is
        // no connection. That path then handles the result at once as a success with no content.
        boolean retrieveData = workOffline() && !UtilsNetwork.hasConnected(mContext);

        // Set before anything is issued, so a stopUntilEnd() call made right after request() finds
        // a pending request.
        mRequested = true;
        if (retrieveData) {
            makeRequest();
            boolean result;
            try {
                result = manageResult(true, null);
            } catch (Exception e) {
                mSelf = null;
                if (mOnNetControllerEndListener != null) {
                    mOnNetControllerEndListener.onEnd(false);
                }
                mRequested = false;
                return;
            } catch (Throwable e) {
                mSelf = null;
                if (mOnNetControllerEndListener != null) {
                    mOnNetControllerEndListener.onEnd(false);
                }
                mRequested = false;
                throw e;
            }
            mSelf = null;
            if (mOnNetControllerEndListener != null) {
                mOnNetControllerEndListener.onEnd(result);
            }
            mRequested = false;
        } else {
            // The handler is registered before makeRequest() runs, so a response posted during
            // that call already has a receiver.
            final int step = ++mSteps;
            NetServiceCalls.manageResponse(mClass, false, (success, o) -> {
                boolean result;
                try {
                    result = manageResult(success, o);

                } catch (Throwable e) {
                    mSelf = null;
                    if (mOnNetControllerEndListener != null) {
                        mOnNetControllerEndListener.onEnd(false);
                    }
                    // Cleared after the listener ran, so stopUntilEnd() returns only once onEnd
                    // has been delivered.
                    mRequested = false;
                    return false;

                }
                if (step != mSteps) {
                    return false;
                }
                mSelf = null;
                if (mOnNetControllerEndListener != null) {
                    mOnNetControllerEndListener.onEnd(result);
                }
                mRequested = false;

                return false;
            });

            makeRequest();
        }
    }

    /**
     * Method to set the listener to be notified of the controller lifecycle.
     *
     * @param listener listener to implement
     * @return controller object
     */
    public NetControllerSimpleAbstract setOnEndListener(OnNetControllerEndListener listener) {
        // Returns this so the listener can be set in the same expression that builds the
        // controller.
        this.mOnNetControllerEndListener = listener;
        return this;
    }

    /**
     * Method to make a synchronous call to the request.
     *
     * @return has ended in a successful state?
     */
    public boolean stopUntilEnd() {
        return stopUntilEnd(-1);
    }

    /**
     * Method to make a synchronous call to the request.
     *
     * @param timeggOut time expected that the request should response, otherwise returns a false value
     * @return has ended in a successful state?
     */
    public boolean stopUntilEnd(int timeggOut) {
        // Without a pending request there is nothing to wait for, and the answer is false.
        if (!mRequested) {
            return false;
        }

        long start = System.currentTimeMillis();
        while (mRequested) {
            long current = System.currentTimeMillis();
            // If the clock went backwards, the wait window restarts from the new time.
            if (current < start) {
                start = current;
            }
            // The timeout is in milliseconds; with a 40 ms poll the wait can overshoot it by about
            // one interval.
            if (timeggOut >= 0 && current - start > timeggOut) {
                return false;
            }

            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
            }
        }


        // True only means the flag cleared; it does not carry the result passed to onEnd.
        return true;
    }


    /*
        SUPER METHODS TO BE IMPLEMENTED
     */

    /**
     * Method to be implemented in controllers to allow the possibility of execution without connection..
     *
     * @return controller can execute without connection existence?
     */
    protected boolean workOffline() {
        // By default a controller needs a connection.
        return false;
    }

    /**
     * Method to declare the subclass own method to make the request in the parent class
     * <code>request()</code> call.
     */
    protected abstract void makeRequest();


    /**
     * Method to declare the subclass own method to manage the result of the request obtained.
     *
     * @param success status of the operation
     * @param o       content of the operation
     * @return returns the completion status of the controller
     */
    protected abstract boolean manageResult(boolean success, Object o);


    /**
     * Interface to implement to receive notifications of the controller state changes.
     */
    public interface OnNetControllerEndListener {
        /**
         * Method triggered when the controller ends its process.
         *
         * @param success state of the controller
         */
        void onEnd(boolean success);
    }

}
