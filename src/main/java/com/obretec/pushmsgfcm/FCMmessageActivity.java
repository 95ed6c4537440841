/*
 * Shows push messages stored on the device in one tab and message history fetched from the server
 * in a second tab. On creation it opens the message data source, requests notification permission
 * and loads the stored messages. It then subscribes to the "all" topic, and a background task
 * fetches the user's group names and subscribes to each. The static message list and adapter let
 * the static addNotification prepend a new message and refresh the list while the screen is
 * showing. The settings dialog stores the history size and font size in default shared
 * preferences, and the history request reads the history size back from there. Logout sends a
 * blank token for the user, clears the stored credentials and opens the login screen.
 */
package com.obretec.pushmsgfcm;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessaging;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class FCMmessageActivity extends Activity
{
	  private TextView txtlinerechargebb,txtlinetrbb;
	  /**
	   * Static so that code outside this instance can reach it; showFcmMessage closes and replaces
	   * it each time the messages tab is shown.
	   */
	  public static FcmMessageDataSource gcmMessageDataSource;
	  Button deletemsg;
	  private Button btnlogout,btnmsgsetting;
	  private LinearLayout linlayfcmmsglist;
	  /**
	   * Null until showFcmMessage first binds it, which is why addNotification checks for null
	   * before refreshing.
	   */
	  public static LazyAdapter adaptermsg;
	  static  Context contex;
	  static ListView listmsg;
	  /**
	   * Backing list shared by the adapter and addNotification; new entries go to the front, so
	   * the newest message is shown first.
	   */
	  static LinkedList<FcmMessage> notificationListmsg = new LinkedList<FcmMessage>();
	  /**
	   * Formats only the day, an English month abbreviation and a four-digit year, with no time of
	   * day.
	   */
	  private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
	  private LinearLayout linlayhistorylist;
	  private ListView listhistory;
	  private HistoryAdapter adaptergrp;
	  /**
	   * Filled only by the history handler on the main thread, then bound to the history list.
	   */
	  private List<FcmHistory> histrymsglist =new ArrayList<FcmHistory>();
	  private CustomAdapter adaptermode;
	  /**
	   * Spinner choices for the history size; "50" is first so it matches the default used when
	   * nothing is stored.
	   */
	  private List<String> histsizelist =new ArrayList<String>();
	   String TAG ="FCMmessageActivity";
	  private List<FcmHistory> histlist =new ArrayList<FcmHistory>();
	   
	   @Override
	   public void onCreate(Bundle savedInstanceState) {
		   super.onCreate(savedInstanceState);
		   setContentView(R.layout.gcmlist);
		   contex=FCMmessageActivity.this;
		   btnlogout=(Button)findViewById(R.id.btnlogout);
		   linlayfcmmsglist=(LinearLayout)findViewById(R.id.linlayfcmmsglist); 		   
		   deletemsg=(Button)findViewById(R.id.btnAboutMenu);
		   btnmsgsetting=(Button) findViewById(R.id.btnmsgsetting);
		   listmsg=(ListView)findViewById(R.id.listmsg);
	      
		   
		  
		   //history layout start
		   linlayhistorylist=(LinearLayout)findViewById(R.id.linlayhistorylist);
		   listhistory=(ListView)findViewById(R.id.listhistory);
		    
		   LinearLayout linlayhrzrechargebb=(LinearLayout)findViewById(R.id.linlayhrzrechargebb);
		   LinearLayout linlayhrztrbb=(LinearLayout)findViewById(R.id.linlayhrztrbb) ;
		   txtlinerechargebb=(TextView)findViewById(R.id.txtlinerechargebb);
		   txtlinetrbb=(TextView)findViewById(R.id.txtlinetrbb);
		
		   
		   try
		   {
		     // If opening fails the error is only printed, and later uses of the data source fall
		     // into their own catch blocks.
		     gcmMessageDataSource = new FcmMessageDataSource(this);
		     gcmMessageDataSource.open();
		    }
		   catch(Exception e)
		   {
			 e.printStackTrace();   
		   }
		   
		   
		   try
		   	{
		   
				// The permission request is asynchronous, so loading continues without waiting for
				// the user's answer; request code 1 is not read anywhere in this class.
				if(ContextCompat.checkSelfPermission(FCMmessageActivity.this, Manifest.permission.POST_NOTIFICATIONS)==PackageManager.PERMISSION_DENIED)
				{
							
					ActivityCompat.requestPermissions(FCMmessageActivity.this,
								  new String[] { Manifest.permission.POST_NOTIFICATIONS  }, 1);
				}
		   }
		   catch (Exception e) {
				e.printStackTrace();
			}
			
		
		   
		   try
		   {
		   // Runs before onNewIntent so that adaptermsg exists when onNewIntent refreshes it.
		   showFcmMessage();
		   }catch(Exception e){e.printStackTrace();}
		 
		   try
		   {
			   // Sends the launch intent through onNewIntent, which only refreshes the message
			   // list.
			   onNewIntent(getIntent());
		   }catch(Exception e){e.printStackTrace();}
		      
		   
		   
		   try
		   {
		   subscribeGroup();
		   }catch(Exception e){e.printStackTrace();}
		   
		   
		   
		   btnmsgsetting.setOnClickListener( new View.OnClickListener()
			{

				@Override
				public void onClick(View v) 
				{
					try
					{
						    // Cleared and rebuilt on every open so that repeated clicks don't add
						    // the options twice.
						    histsizelist.clear();
						    histsizelist.add("50");
						    histsizelist.add("10");
						    histsizelist.add("20");
						    histsizelist.add("30");
						    histsizelist.add("40");
						    histsizelist.add("100");
						    histsizelist.add("150");
						    histsizelist.add("200");
						
								final Dialog dialog1 = new Dialog(FCMmessageActivity.this);
								dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog1.setContentView(R.layout.settingsdialog);
								dialog1.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
								
								final Spinner spinhistcount =(Spinner) dialog1.findViewById(R.id.spinhistcount);		
								final RadioButton radioButtonSmall =(RadioButton) dialog1.findViewById(R.id.radioButtonSmall);
								final RadioButton radioButtonMedium =(RadioButton) dialog1.findViewById(R.id.radioButtonMedium);
								final RadioButton radioButtonLarge =(RadioButton) dialog1.findViewById(R.id.radioButtonLarge);
								
								
								Button btnOK = (Button) dialog1.findViewById(R.id.BTN_OK1);
								Button btnCancel = (Button) dialog1.findViewById(R.id.BTN_CANCEL1);
								// Not cancelable, so only OK or Cancel closes the dialog.
								dialog1.setCancelable(false);
								
								
								adaptermode=new CustomAdapter(FCMmessageActivity.this, R.layout.spinnerblank, histsizelist);
								spinhistcount.setAdapter(adaptermode);
							    adaptermode.notifyDataSetChanged();
					
							    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(FCMmessageActivity.this);
							    String histsize=preferences.getString("histsize", "50");
							    String size=preferences.getString("fontsizepref", "Small");
							    
							    // Any stored value other than Medium or Large, including an
							    // unexpected one, falls back to Small.
							    if(size.equalsIgnoreCase("Medium"))
							    {
							    	radioButtonMedium.setChecked(true);
							    }
							    else if(size.equalsIgnoreCase("Large"))
							    {
							    	radioButtonLarge.setChecked(true);
							    }
							    else
							    {
							    	radioButtonSmall.setChecked(true);
							    }
							    
							    // If the stored size is not one of the options, no selection is
							    // made and the spinner stays on position 0, which is "50".
							    for(int i=0;i<histsizelist.size();i++)
							    {
							    	if(histsize.equalsIgnoreCase(histsizelist.get(i)))
							    	{
							    		spinhistcount.setSelection(i);
							    		break;
							    	}
							    }
							    			
								btnOK.setOnClickListener(new OnClickListener() 
								{
									
									@Override
									public void onClick(View v) 
									{
																			
										 // The spinner's adapter is backed by histsizelist, so the
										 // selected position indexes that same list.
										 int selcount= spinhistcount.getSelectedItemPosition();
										 String histcountsel=histsizelist.get(selcount);
										 
										 String fontsize="Small"; 
										 if(radioButtonMedium.isChecked())
										 {
											 fontsize="Medium";
										 }
										 else if(radioButtonLarge.isChecked())
										 {
											 fontsize="Large";
										 }
										 
										 
										 	SharedPreferences sharedPreferences =PreferenceManager.getDefaultSharedPreferences(FCMmessageActivity.this);
										    SharedPreferences.Editor editor = sharedPreferences.edit();
										    editor.putString("histsize",histcountsel);
										    editor.putString("fontsizepref",fontsize);
										    // commit writes synchronously, so the values are
										    // stored before the dialog closes.
										    editor.commit();
										    
										
									    dialog1.dismiss();				
									    
									}
								});

								btnCancel.setOnClickListener(new OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										dialog1.dismiss();
									}
								});
								dialog1.show();	
					}catch(Exception e){e.printStackTrace();}
				}
			});	  
		   
		   // These two strips act as tab headers and switch between the stored-messages pane and
		   // the history pane.
		   linlayhrzrechargebb.setOnClickListener( new View.OnClickListener()
		   {

			@Override
			public void onClick(View v) 
			{
				showFcmMessage();
			}
		   });
		   
		   
		   linlayhrztrbb.setOnClickListener( new View.OnClickListener()
		   {

			@Override
			public void onClick(View v) 
			{
				showHistoryMessage();
			}
		   });
		  
		   
		 //logout 
		 btnlogout.setOnClickListener( new View.OnClickListener()
			{

				@Override
				public void onClick(View v) 
				{
					try
					{
								final Dialog dialog = new Dialog(FCMmessageActivity.this);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog.setContentView(R.layout.customdialog);
								dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
								TextView textViewtitle1=(TextView)dialog.findViewById(R.id.textViewtitle1);
								textViewtitle1.setText("Logout !!!");
								
								TextView text = (TextView) dialog.findViewById(R.id.textViewmsg1);
								text.setText("Are you sure want to logout?");
								text.setMovementMethod(new ScrollingMovementMethod());
								dialog.setCancelable(false);
								
								Button btnOK = (Button) dialog.findViewById(R.id.BTN_OK1);
								btnOK.setText("LOGOUT");
								Button btnCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
								btnCancel.setText("CANCEL");
								
								btnOK.setOnClickListener(new OnClickListener() 
								{
									
									@Override
									public void onClick(View v) 
									{
															    
									    
									    // Left empty, so the request below carries a blank token
									    // for this user.
									    String fcmid="";
									    
											SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(FCMmessageActivity.this);
									    	String username = pref.getString("username", "");
									    	// Encoding turns '$' and '\' into percent escapes;
									    	// replaceAll would otherwise treat them specially in
									    	// the replacement text.
									    	String newusername=URLEncoder.encode(username);
									    	
									    	String url = "http://www.smsgateway.example/smsapp/M/SetFcmToken.aspx?username=<mob>&token=<regid>";
									        String fnlurl =url.replaceAll("<mob>",newusername);
									        fnlurl =fnlurl.replaceAll("<regid>",fcmid);
									    	
									    	
									    	System.out.println(fnlurl);
									    	//clear the token on the server
									    	try
											{
												// Runs on the thread pool and is not awaited, so
												// logout continues whether or not the request
												// succeeds.
												new sendTokenDetailslogout().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fnlurl );
											}
											catch (Exception e)
											{
												Log.e("sendtoken_url", "pushmsgfcm logout Error :  " + e);
											}
									    	
									    	SharedPreferences sharedPreferences =PreferenceManager.getDefaultSharedPreferences(FCMmessageActivity.this);
										    SharedPreferences.Editor editor = sharedPreferences.edit();
										    // Credentials are blanked, so any later group or
										    // history request sends an empty username and pin.
										    editor.putString("username", "");
										    editor.putString("pin", "");
										    editor.commit();
										
										    dialog.dismiss();	
										    
										    
										    // finish and startActivity both take effect, so Back
										    // from the login screen does not return here.
										    finish();
										    Intent intent=new Intent(FCMmessageActivity.this, LoginActivity.class);
										    startActivity(intent);
									}
								});

								btnCancel.setOnClickListener(new OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										dialog.dismiss();
									}
								});
								dialog.show();	
					}catch(Exception e){e.printStackTrace();}
				}
			});	  


			//clear all messages start
		    deletemsg.setOnClickListener( new View.OnClickListener()
			{
		
				@Override
				public void onClick(View v) 
				{
					try
					{
								final Dialog dialog = new Dialog(FCMmessageActivity.this);
								
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog.setContentView(R.layout.customdialog);
								dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
								
								TextView textViewtitle1=(TextView)dialog.findViewById(R.id.textViewtitle1);
								textViewtitle1.setText("Clear Messages!!!");
								
								TextView text = (TextView) dialog.findViewById(R.id.textViewmsg1);
								text.setText("Are you sure want to clear all Messages?");
								text.setMovementMethod(new ScrollingMovementMethod());
								dialog.setCancelable(false);
								
								Button btnOK = (Button) dialog.findViewById(R.id.BTN_OK1);
								btnOK.setText("CLEAR");
								
								Button btnCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
								btnCancel.setText("CANCEL");
								
								btnOK.setOnClickListener(new OnClickListener() 
								{
									
														
									@Override
									public void onClick(View v) 
									{
							
										// The database rows are deleted first, then the in-memory
										// list is emptied, so the next reload and the current view
										// agree.
										gcmMessageDataSource.deleteall();
										notificationListmsg.clear();
										adaptermsg.notifyDataSetChanged();
										dialog.dismiss();
									
									}
								});

								btnCancel.setOnClickListener(new OnClickListener()
								{

									@Override
									public void onClick(View v)
									{
										dialog.dismiss();
									}
								});
								dialog.show();	
					}catch(Exception e){e.printStackTrace();}
				}
			});	  
		//clear all messages end  
		    
		   
	}
	
	
	
   /**
    * Subscribes to the shared "all" topic, then starts Downloaderapp to fetch this user's own
    * groups and subscribe to them.
    */
   private void subscribeGroup()
   {
	   try
	   {
	    FirebaseMessaging.getInstance().subscribeToTopic("all");
	   }
	   catch (Exception e)
	   {
		 System.out.println("error subscribe==all");
		  e.printStackTrace();
	   }
	   // An empty argument array is passed because doInBackground builds its own URL from
	   // preferences.
	   new  Downloaderapp().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]); 
   }
   private void showFcmMessage()
   {
	   try
	   {
		   // Moves the underline indicator to the messages tab and hides the history pane.
		   txtlinerechargebb.setVisibility(View.VISIBLE);
		   txtlinetrbb.setVisibility(View.INVISIBLE);
		  
		   linlayfcmmsglist.setVisibility(View.VISIBLE);
		   linlayhistorylist.setVisibility(View.GONE);
		   try
		   {
		     // Closes and reopens the data source so that each tab press reads through a new
		     // connection.
		     gcmMessageDataSource.close();
		     gcmMessageDataSource = new FcmMessageDataSource(this);
		     gcmMessageDataSource.open();
		    }
		   catch(Exception e)
		   {
			 e.printStackTrace();   
		   }
		   
		   List<FcmMessage> valuesmsg = gcmMessageDataSource.get("1000");
		   notificationListmsg.clear();
		   notificationListmsg.addAll(valuesmsg);

		    // A new adapter is built over the same static list, so addNotification keeps updating
		    // whatever is bound here.
		    adaptermsg=new LazyAdapter(FCMmessageActivity.this, notificationListmsg,"M");
		    listmsg.setAdapter(adaptermsg);
		    adaptermsg.notifyDataSetChanged();
	   }
	   catch(Exception e)
	   {
		   e.printStackTrace();
	   }
   }
   
   
   
   
   /**
    * Builds the history URL from the stored credentials and device id, fetches it on a worker
    * thread and binds the parsed entries through a main-thread handler.
    */
   private void showHistoryMessage()
   {
	   try
	   {   
		   
		   	txtlinerechargebb.setVisibility(View.INVISIBLE);
			txtlinetrbb.setVisibility(View.VISIBLE);
		   
		    linlayfcmmsglist.setVisibility(View.GONE);
			linlayhistorylist.setVisibility(View.VISIBLE);
		    
			
			 String imei="";
			 SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(FCMmessageActivity.this);
			 String mobileNumber = preferences.getString("username", "");
			 String pin = preferences.getString("pin", "");
			 try
			   {
				 // ANDROID_ID is used as the device identifier, with a fixed fallback string if
				 // reading it throws SecurityException.
				 imei=Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
               }
			   catch(SecurityException ex)
			   {
				   ex.printStackTrace();
				   imei = "123456789012345";
			   }
			 
			// One of the option strings saved by the settings dialog, for example "50", passed to
			// the server as the size parameter.
			String count= PreferenceManager.getDefaultSharedPreferences(this).getString("histsize", "50");
			
				  String url = "http://www.smsgateway.example/smsapp/M/GetHistory.aspx?username=<mob>&password=<pin>&imei=<ime>&size=<cnt>";
			 	  String Newpin=URLEncoder.encode(pin);
			 	  

			 	 String Newmobileno=URLEncoder.encode(mobileNumber);

			 	 // The placeholders are distinct literal tokens, so the order of these
			 	 // replacements does not matter.
			 	 String fnlurl =url.replaceAll("<pin>",Newpin);
			     fnlurl =fnlurl.replaceAll("<mob>",Newmobileno);
			     fnlurl =fnlurl.replaceAll("<ime>",imei);
			     fnlurl =fnlurl.replaceAll("<cnt>",count);
			     final String histurl =fnlurl;
				   
				 // Cleared before the request, so the pane shows no old entries while the new ones
				 // load.
				 histrymsglist.clear();
				 final Dialog progressDialog = new Dialog(FCMmessageActivity.this, R.style.TransparentProgressDialogWithPngImage);	
				 LayoutInflater layoutInflater = LayoutInflater.from(FCMmessageActivity.this);
				 View promptView = layoutInflater.inflate(R.layout.remove_border_pdialog, null);
				 progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
				 progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				 progressDialog.setContentView(promptView);
				 WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
				 // Shifts the progress dialog by a quarter of the screen height, for example 480
				 // px on a 1920 px tall display.
				 lp.y = getResources().getDisplayMetrics().heightPixels/4;
				 progressDialog.getWindow().setAttributes(lp);
				                
				 progressDialog.setCancelable(false);
				 progressDialog.show();
		   
				 // The handler field below is initialised while this anonymous thread object is
				 // built on the main thread, so the no-argument Handler binds to the main looper
				 // and handleMessage runs on the UI thread.
				 new Thread() 
				 {
				 // The worker writes this field and the handler reads it directly; the bundle
				 // attached to the message is not read back.
				 String res="";
			
				 public void run() 
					{
					 Message historyMsg = Message.obtain();
					 historyMsg.what = 2;
					 try 
					 {
						  res = CustomHttpClient.executeHttpGetHist(histurl).trim();
						  System.out.println("Response----"+res);
						  Bundle b = new Bundle();
						  b.putString("text", res);
						  historyMsg.setData(b);
						 
					 }catch (Exception e1)
					 {
						 // On any failure res is empty, so the handler skips parsing, binds an
						 // empty list and shows the not-found toast.
						 res="";
						 Bundle b = new Bundle();
						 b.putString("text", res);
						 historyMsg.setData(b);
						e1.printStackTrace();
	               }   
					 	historyHandler.sendMessage(historyMsg);
				   }

				 private Handler historyHandler = new Handler() 
				 {
						@Override
						public void handleMessage(Message historyMsg) 
						{
							super.handleMessage(historyMsg);
							// Tag 2 marks the history result; a message with any other tag is
							// ignored, and the progress dialog stays open.
							if (historyMsg.what == 2)
							{
								progressDialog.dismiss();
								if (!res.equalsIgnoreCase("")) 
								{
									  
									try
									{
									 // Wraps the response in brackets so that comma-separated
									 // objects, such as {...},{...}, parse as one JSON array.
									 String str="["+res.trim()+"]";
										 
									 JSONArray jr = new JSONArray(str);
		    					 	 for (int i = 0; i < jr.length(); i++) 
		    					 	 {
		    					 		JSONObject jo = jr.getJSONObject(i);
		    					 		// getString throws if a key is missing, which jumps to the
		    					 		// outer catch; items added before that point are kept and
		    					 		// later items are skipped.
		    					 		String Group1 =jo.getString("Group"); 
		    					 		System.out.println("Group1===="+Group1);
										String MsgDateTime =jo.getString("MsgDateTime"); 
										System.out.println("MsgDateTime===="+MsgDateTime);
										String Message1 =jo.getString("Message");
										System.out.println("Message1===="+Message1);
											
											try
											{
												// Message may itself hold JSON objects with a
												// "message" key; for example {"message":"Hi"} yields
												// "Hi". With several objects the last one wins, and
												// text that isn't JSON fails to parse and is kept as
												// it is.
												String mdd ="["+Message1+"]";
			    					 	 		
												System.out.println("mdd===="+mdd);
												
			    					 	 		JSONArray jarrmsgbody = new JSONArray(mdd);

			    					 	 		String msgg =Message1;
				    					 	 	for (int j = 0; j < jarrmsgbody.length(); j++) 
				    					 	 	{
				    					 		   JSONObject jomsgbody = jarrmsgbody.getJSONObject(j);
				    					 		   msgg =jomsgbody.getString("message"); 	
				    					 		   System.out.println("msgg===="+msgg);
				    					 		   
				    					 	 	}
				    					 	 	Message1=msgg;
										}
										catch(Exception e)
										{
											System.out.println("error====1");
											e.printStackTrace();
										}
											FcmHistory item = new FcmHistory();
										 
											// Group and date-time are URL-decoded as UTF-8, while
											// the message text is stored without decoding.
											Group1=URLDecoder.decode(Group1, "UTF-8");
											
											item.setGroup1(Group1);
											item.setMsgDateTime(URLDecoder.decode(MsgDateTime, "UTF-8"));
											item.setMessage1(Message1);
										
									    	histrymsglist.add(item);
		    					 	}
								  }
								 catch(Exception e)
								 {
									 System.out.println("error====2");
									e.printStackTrace();
								 }   
							    }   
								   
									try 
									{
										  // Rebound even when nothing was parsed, so an empty or
										  // failed response clears the history list.
										  adaptergrp= new HistoryAdapter(FCMmessageActivity.this,histrymsglist);
									      listhistory .setAdapter(adaptergrp);
										  adaptergrp.notifyDataSetChanged();
					                
									} catch (Exception e1)
									{
										e1.printStackTrace();
									}
								
									if(histrymsglist.size()<=0)
									{
										 Toast.makeText(FCMmessageActivity.this,"Sorry!! History not found." ,
								                 Toast.LENGTH_SHORT).show();
									}
									
								}
							} 
					};
				}.start();	
		   
	   }
	   catch (Exception e)
	   {
		     e.printStackTrace();
		}
   }
   
   
   @Override
   protected void onNewIntent(Intent intent)
   {
		super.onNewIntent(intent);
		try
		{
			// Only refreshes the list; the intent's contents are not read, and a null adapter is
			// caught.
			adaptermsg.notifyDataSetChanged();  
		}
		catch (Exception e)
		{
		e.printStackTrace();
	   }
   }
   
   /**
    * Fetches the user's group names from the server in the background and subscribes to each one
    * as a messaging topic on the main thread.
    */
   public class Downloaderapp extends AsyncTask<String,Void , String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			String res= "";

			try{
				
				String username="";
				String pin="";
			 	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(FCMmessageActivity.this);
			    username = preferences.getString("username", "");
			    pin = preferences.getString("pin", "");
			    String imei="";
				  try
				   {
					 imei=Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
	               }
				   catch(SecurityException ex)
				   {
					   ex.printStackTrace();
					   imei = "123456789012345";
				   }
				 	String urlgroup ="http://www.smsgateway.example/smsapp/M/GetFcmGroups.aspx?username=<mob>&password=<pin>&imei=<ime>";
			    	String Newpin=URLEncoder.encode(pin);
				 	String Newmobileno=URLEncoder.encode(username);
				 	String finalurlgroup =urlgroup.replaceAll("<pin>",Newpin);
				 	finalurlgroup =finalurlgroup.replaceAll("<mob>",Newmobileno);
				 	finalurlgroup =finalurlgroup.replaceAll("<ime>",imei);
			    	// The response is expected to be a comma-separated list of group names; any
			    	// exception leaves res empty, so no groups are subscribed.
			    	res= CustomHttpClient.executeHttpGet(finalurlgroup).trim();
			    	
			    
			    	
			 	}catch(Exception e )
				{
					e.printStackTrace();
				}
					    return res;
		}

		@Override
		protected void onPostExecute(String res)
		{
          
			
			try
			   {

				List<String> grouplist=new ArrayList<String>();
			    grouplist.clear();
				    
			   try
			   {
				 if (!res.equalsIgnoreCase("")) 
				   {
					   
					   // For example "g1, g2" splits into "g1" and " g2", and each is trimmed
					   // before subscribing; a response with no comma becomes a single topic.
					   if(res.contains(","))
					   {
						   String[] separated = res.split(",");
							for (int i = 0; i < separated.length; i++)
							{
								grouplist.add(separated[i]);
							} 
					   }
					   else
					   {
						   grouplist.add(res); 
					   }
				   }   
			   }
			   catch (Exception e)
		  {
			e.printStackTrace();
		  }
		   //subscribe start 
			try
			{
			     for(int i=0;i<grouplist.size();i++)
			     {
			    	String topic=grouplist.get(i).trim();
			    	// Each subscription has its own try, so an exception from one topic name does
			    	// not stop the remaining ones.
			    	try
			    	{
			    	FirebaseMessaging.getInstance().subscribeToTopic(topic.trim());
					}
					catch (Exception e)
					{
						 System.out.println("error subscribe=="+topic);
						  e.printStackTrace();
					}
					   
			     }
			}
			catch (Exception e)
			{
				 System.out.println("error subscribe for loop==");
				  e.printStackTrace();
		     }
			
			}catch (Exception e)
	       {
	        e.printStackTrace();
	      }
			
			
		}
	   }
   
   
   
   /**
    * Spinner adapter whose closed view is the TextView from the layout passed to the constructor
    * and whose drop-down rows are inflated from the spinner layout.
    */
   public class CustomAdapter extends ArrayAdapter<String> 
   {

		
		private List<String> data;
		private Context activity;
		LayoutInflater inflater;
		public CustomAdapter(Context context, int textViewResourceId,List<String> objects) {
			super(context, textViewResourceId, objects);
			activity=context;
			data=objects;
			inflater = ( LayoutInflater )context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		 @Override
	      public View getDropDownView(int position, View convertView, ViewGroup parent) 
		    {
		         return getCustomView(position, convertView, parent);
		    }

		    @Override
		    public View getView(int position, View convertView, ViewGroup parent) 
		    {

		    	// The cast requires the constructor's layout root to be a TextView, since
		    	// ArrayAdapter returns that root as the view.
		    	TextView type1 = (TextView) super.getView(position, convertView, parent);
		    	    // Caps the closed spinner text at 110 pixels wide, shown in black.
		    	    type1.setMaxWidth(110);
		    	    type1.setPadding(0,5, 0, 5);
		    	    type1.setTextColor(Color.parseColor("#000000"));
		    	    type1.setText(""+data.get(position));
		    	return type1;
		      	                             
		    	
		    }
		 
		    public View getCustomView(int position, View convertView, ViewGroup parent) 
		    {
				
		          // convertView is not reused, so every drop-down row is inflated fresh.
		          View row  = inflater.inflate(R.layout.spinner, parent, false);
		          String getdata =data.get(position);
		          
		          TextView type= ((TextView) row.findViewById(R.id.spinnerTarget));
		          type.setText(getdata);
			                 
			                 
		        return row;
		  }
	
	}
   /**
    * Static so that message-receiving code can call it without an instance; it only prepends to
    * the in-memory list and does not write to the data source. The time stamp is taken when this
    * method runs, a null title becomes "", msgid is stored as the sender and msgby is only logged.
    */
   public static void addNotification(String title,String message, String msgid,String msgby)
	{
		  try
		    {   
			   System.out.println("add notification method enter");
			   System.out.println("addnotifaction called by="+msgby);
			   
			   
			   String CurrDateTime=simpleDateFormat.format(new Date());
			   
			   if(title==null){title="";}
			   FcmMessage item = new FcmMessage();	
			   item.setMessage(message);
			   item.setTitle(title);
			   item.setSender(msgid);
			   item.setDateTime(CurrDateTime);
			        
			   notificationListmsg.addFirst(item);
			   // Null until showFcmMessage has run; the item is still kept in the list and appears
			   // once an adapter is bound.
			   if (adaptermsg != null)
			   {
				 adaptermsg.notifyDataSetChanged();
			   }
			  }catch(Exception e)
			     {
				    e.printStackTrace();
			     }
	}
  

	
   @Override
   public void onBackPressed() {
	super.onBackPressed();
	this.finish();
}
   
   /**
    * Sends the logout token URL in the background and only logs the reply; doInBackground returns
    * null when the request throws.
    */
   private class sendTokenDetailslogout extends AsyncTask<String, Void, String>
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) 
		{
			try 
			{

				Log.e("sendtoken_url : ", arg0[0]);
				return CustomHttpClient.executeHttpGet(arg0[0]);

			} catch (Exception e) 
			{
				Log.e("sendtoken_url", "pushmsgfcm id get loginscreen Error :  " + e);
			}
			return null;
			
		}

		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			Log.e("sendtoken_url", "response : " + result);		
		}
	}
   
   
   
}
