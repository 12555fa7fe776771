/*
 * Calls MotionEvent's indexed getX and getY and its getPointerCount through reflection.
 * initMethods must run first to cache the Method objects. Until it succeeds, and whenever an
 * invocation fails, each accessor returns 0 instead of throwing.
 */
package app.misc;

import android.view.MotionEvent;

import java.lang.reflect.Method;

public class MotionEventReflect {
  
  public static Method getXMethod;
  public static Method getYMethod;
  public static Method getPointerCountMethod;
  
  
  public static boolean initMethods(){
    // Returns early once the lookups have succeeded, so repeated calls do no reflection work.
    if(getXMethod != null){
      return true;
    }
    Class[] parameterTypes = new Class[]{int.class};
    try {
      Class<?> cls = Class.forName("android.view.MotionEvent");
      getXMethod = cls.getMethod("getX",parameterTypes);
      getYMethod = cls.getMethod("getY",parameterTypes);
      getPointerCountMethod = cls.getMethod("getPointerCount");
      return true;
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    }
    return false;
  }
  
  public static float getX(MotionEvent event, int i){
    if(getXMethod == null){
      return 0;
    }
    Object ret = null;
    try {
      // Any failure, such as a bad pointer index surfacing as an InvocationTargetException, yields
      // 0. That result cannot be told apart from a real 0 coordinate.
      ret = getXMethod.invoke(event, i);
      float retValue = (Float) ret;
      return retValue;
    } catch (Exception e) {
      return 0;
    }
  }
  
  public static float getY(MotionEvent event, int i){
    if(getYMethod == null){
      return 0;
    }
    Object ret = null;
    try {
      ret = getYMethod.invoke(event, i);
      float retValue = (Float) ret;
      return retValue;
    } catch (Exception e) {
      return 0;
    }
  }
  
  public static int getPointerCount(MotionEvent event){
    if(getPointerCountMethod == null){
      // When the methods are not initialised, this returns 0, so callers see no pointers at all.
      return 0;
    }
    Object ret = null;
    try {
      ret = getPointerCountMethod.invoke(event);
      int retValue = (Integer) ret;
      return retValue;
    } catch (Exception e) {
      return 0;
    }
  }
}
