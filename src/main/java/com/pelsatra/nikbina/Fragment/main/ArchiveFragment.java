/*
 * Fetches the signed-in user's videos from the server and shows them in a two-column grid.
 * onCreateView inflates the layout, takes the host activity as context, finds the RecyclerView and
 * then starts the request; the adapter is built only when a 200 response arrives. A 500 response
 * hands the stored credentials to MainActivity to log in again. The pending call and its progress
 * dialog are kept in fields so that onDestroyView can cancel and close them.
 */
package com.pelsatra.nikbina.Fragment.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelsatra.nikbina.Adapter.NotificationRecyclerViewAdapter;
import com.pelsatra.nikbina.Adapter.VideosRecyclerViewAdapter;
import com.pelsatra.nikbina.MainActivity;
import com.pelsatra.nikbina.models.LoginUser;
import com.pelsatra.nikbina.models.Notification;
import com.pelsatra.nikbina.models.VideoResult;
import com.pelsatra.nikbina.R;
import com.pelsatra.nikbina.retrofit.APIInterface;
import com.pelsatra.nikbina.retrofit.RetrofitInit;
import com.pelsatra.nikbina.utils.PrefUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ArchiveFragment extends Fragment {
	
	 Context mContext;
	 
	 VideosRecyclerViewAdapter videosRecyclerViewAdapter;
	 
	 VideoResult videos;
	 
	 private RecyclerView rv;
	 
	 NotificationRecyclerViewAdapter notificationRecyclerViewAdapter;
	 ArrayList<Notification> notifications = new ArrayList<>();
	 /**
	  * Each fragment instance builds its own API client from RetrofitInit when the object is
	  * created.
	  */
	 APIInterface apiInterface = RetrofitInit.intialize().create(APIInterface.class);
	 private ProgressDialog dialog;
	 /**
	  * Kept as a field because onDestroyView needs the same call object to cancel it.
	  */
	 private Call<VideoResult> videosCall;
	 
	 public ArchiveFragment(Context mContext) {
		  this.mContext = mContext;
	 }

	 /**
	  * Used when the system rebuilds the fragment; onCreateView then takes mContext from the host.
	  */
	 public ArchiveFragment() {
	 }
	 
	 @Override
	 public View onCreateView(
		     LayoutInflater inflater,
		     ViewGroup container,
		     Bundle savedInstanceState
	 ) {
		  View root = inflater.inflate(R.layout.fragment_archive, container, false);
		  // Replaces any constructor-given context with the host activity, so both constructors
		  // end up with the activity; the 500 branch casts this context to MainActivity.
		  mContext = getActivity();
		  initView(root);
		  // initView must run first, because the response callback passes rv to
		  // settingUpRecyclerViewVideos.
		  getVideos();
		  return root;
	 }
	 
	 private void settingUpRecyclerViewVideos() {
		  //Set Layout
		  rv.setLayoutManager(new GridLayoutManager(mContext, 2));
		  
		  // The adapter receives the whole VideoResult body from the 200 response, not a list
		  // taken from it.
		  videosRecyclerViewAdapter = new VideosRecyclerViewAdapter(videos, mContext);
		  rv.setAdapter(videosRecyclerViewAdapter);
		  
	 }
	 
	 private void getVideos() {
		  dialog = ProgressDialog.show(mContext, "در حال دریافت", "لطفا صبر کنید...", true);
		  dialog.show();
		  // The token is read from the preferences key "token"; when none is stored, the header
		  // holds only the "Bearer " prefix.
		  videosCall = apiInterface.getVideos(
				    "Bearer " + PrefUtils.getFromPrefs(mContext, "token", "")
		  );
		  videosCall.enqueue(new Callback<VideoResult>() {
			   @Override
			   public void onResponse(Call<VideoResult> call, Response<VideoResult> response) {
					try {
						 // Only 200 and 500 lead to an action; any other code just closes the
						 // dialog and leaves the grid without an adapter.
						 if (response.code() == 200) {
							  videos = response.body();
							  settingUpRecyclerViewVideos();
						 } else if (response.code() == 500) {
							  // The login user is stored as JSON under "user". This fragment does
							  // not repeat the request itself after MainActivity logs in again.
							  LoginUser user = new Gson().fromJson(PrefUtils.getFromPrefs(mContext, "user", ""), LoginUser.class);
							  ((MainActivity) mContext).SendRequestLogin(user.getUsername(), user.getPassword());
						 }
						 dialog.dismiss();
					}catch (Exception e){
						 Toast.makeText(mContext,"در دریافت اطلاعات مشکلی بوجود آمده است.",Toast.LENGTH_LONG).show();
						 dialog.dismiss();
					}
			   }
			   
			   @Override
			   public void onFailure(Call<VideoResult> call, Throwable t) {
					// A request cancelled with the view is no server problem.
					if (call.isCanceled())
						 return;
					Log.i("TAG", "onFailure: " + t.getMessage());
					Toast.makeText(mContext,"در ارتباط با سرور مشکلی بوجود آمده است.",Toast.LENGTH_LONG).show();
					dialog.dismiss();
			   }
		  });
		  
	 }
	 
	 /**
	  * A request still pending when the view goes is cancelled, and its dialog closed with it.
	  */
	 @Override
	 public void onDestroyView() {
		  super.onDestroyView();
		  // videosCall is set by getVideos, which onCreateView always calls, so it is set by the
		  // time the view is destroyed.
		  videosCall.cancel();
		  dialog.dismiss();
	 }
	 
	 private void initView(View root) {
		 rv = (RecyclerView) root.findViewById(R.id.rv);
	 }
	 
}
