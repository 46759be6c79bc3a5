/*
 * Runs getResults on an AsyncTask background thread while an optional progress dialog is shown,
 * then hands a non-null result to the callback on the UI thread. A failure inside getResults is
 * published as progress so it reaches the UI thread, where it goes to the exception handler or,
 * without one, becomes a toast. Cancelling the dialog cancels the task.
 */
package com.fentebex.android.ui.action;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.fentebex.android.R;

import java.io.IOException;

public abstract class AsyncAction<T> extends BaseAction<T> {
	protected ActionCallback<T> callback;
	private AsyncTask<Object, Exception, T> asyncTask;
	protected Context context;
	/**
	 * When true, performAction shows a progress dialog; setShowDialog returns this so calls can be
	 * chained.
	 */
	private boolean showDialog = true;
	private boolean cancellable;
	private Dialog progressDialog;
	protected ExceptionHandler exceptionHandler;

	public AsyncAction(Context context, ActionCallback<T> callback,
	                   boolean cancellable) {
			this.context = context;
			this.callback = callback;
			this.cancellable = cancellable;
	}

	public AsyncAction(Context context, ActionCallback<T> callback, boolean cancellable, ExceptionHandler handler) {
			this.context = context;
			this.callback = callback;
			this.cancellable = cancellable;
			this.exceptionHandler = handler;
	}

	/**
	 * Defaults to a cancellable dialog and no exception handler.
	 */
	public AsyncAction(Context context, ActionCallback<T> callback) {
			this(context, callback, true);
	}

	public AsyncAction<T> setShowDialog(boolean show) {
			showDialog = show;
			return this;
	}

	@Override
	public CharSequence getName() {
			return null;
	}

	@Override
	public int getIcon() {
			return 0;
	}

	@Override
	public void performAction(Object... params) {
			// Any failure while showing the dialog is swallowed so the task still starts.
			try {
					if (showDialog) {
							progressDialog = ProgressDialog.show(context, null, getActionDescription());
							if (cancellable) {
									progressDialog.setCancelable(true);
									progressDialog
													.setOnCancelListener(new DialogInterface.OnCancelListener() {
															@Override
															public void onCancel(DialogInterface dialog) {
																	// The field is read when the user cancels, by which
																	// time the task below has been assigned.
																	asyncTask.cancel(true);
																	Toast.makeText(context,
																					R.string.operation_cancelled, Toast.LENGTH_LONG).show();
															}
													});
							}
					}
			} catch (Exception ignored) {
			}
			asyncTask = new AsyncTask<Object, Exception, T>() {
					@Override
					protected T doInBackground(Object... params) {
							T result = null;
							try {
									result = getResults(params);
							} catch (Exception e) {
									e.printStackTrace();
									// Routes the exception to onProgressUpdate; the result stays
									// null, so the callback is skipped.
									publishProgress(e);
							}
							return result;
					}

					@Override
					protected void onProgressUpdate(Exception... values) {
							Exception e = values[0];
							if (exceptionHandler == null) {
									String text = e.getMessage();
									// Codes are checked in the order 401, 404, 500, so a message
									// holding several maps to the first. Example: an IOException
									// saying "Server returned 404" shows the http_status_404 text.
									if (e instanceof IOException && e.getMessage() != null) {
											if (e.getMessage().contains("401")) {
													text = context.getString(R.string.http_status_401);
											} else if (e.getMessage().contains("404")) {
													text = context.getString(R.string.http_status_404);
											} else if (e.getMessage().contains("500")) {
													text = context.getString(R.string.http_status_500);
											}
									}

									Toast.makeText(context, text, Toast.LENGTH_LONG).show();
							} else {
									exceptionHandler.handle(e);
							}
					}

					@Override
					protected void onPostExecute(T result) {
							try {
									// progressDialog is null when showDialog was false or showing
									// it failed, so a failed dismiss is ignored.
									progressDialog.dismiss();
							} catch (Exception ignored) {
							}
							if (result != null && callback != null) {
									callback.actionPerformed(result);
							}
					}
			};
			asyncTask.execute(params);
	}

	protected abstract CharSequence getActionDescription();

	protected abstract T getResults(Object... params) throws Exception;

	public interface ExceptionHandler {
			void handle(Exception e);
	}
}
