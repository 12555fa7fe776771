/*
 * Callback interface receiving an OkHttp Request and, separately, its Response.
 */
package app.net.intercept;

import okhttp3.Request;
import okhttp3.Response;

public interface HttpEventListener {

   void onRequest( Request request );

   void onResponse( Response response );
}
