/*
 * Retrofit Callback base that adds handleSuccess and handleError hooks, leaving onResponse and
 * onFailure to subclasses to route into them.
 */
package app.network.retrofit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ApiCallback<T extends Object> implements Callback<T> {

    public abstract void handleSuccess(final Call<T> call, final Response<T> response);
    public abstract void handleError(final Call<T> call, final Response<T> response);
}
