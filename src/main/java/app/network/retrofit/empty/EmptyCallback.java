/*
 * Retrofit callback for calls without a body: onResponse sends 2xx responses to handleSuccess and
 * others to handleError. Every hook is empty, so a subclass overrides the ones it needs; transport
 * failures reach onFailure and are ignored by default.
 */
package app.network.retrofit.empty;

import app.network.retrofit.ApiCallback;

import retrofit2.Call;
import retrofit2.Response;

public class EmptyCallback extends ApiCallback<Void>{
    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        if (response.isSuccessful()) {
            handleSuccess(call, response);
        } else {
            handleError(call, response);
        }
    }

    @Override
    public void handleSuccess(Call<Void> call, Response<Void> response) {}
    @Override
    public void handleError(Call<Void> call, Response<Void> response) { }
    @Override
    public void onFailure(Call<Void> call, Throwable t) { }
}
