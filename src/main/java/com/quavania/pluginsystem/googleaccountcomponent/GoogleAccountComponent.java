/*
 * Bridges Google Play Games and Google+ sign-in to a Unity host: static plugin_ methods are the
 * entry points, and outcomes return as strings through componentInstance's sendMessageDelegate.
 * registerComponent must run first, storing componentInstance and setting isPluginInitialized from
 * the Play Services check. plugin_TryToLogin builds one shared static GoogleApiClient on the UI
 * thread and connects. The connection callbacks, resolveSignInError and onActivityResult retry
 * sign-in through a resolution intent before reporting LoginFailed, and onConnected sends the
 * profile as JSON. The connected client then serves friends, turn-based match requests,
 * achievements, leaderboards, events and a background reset task.
 */
package com.quavania.pluginsystem.googleaccountcomponent;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.turnbased.LoadMatchesResponse;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.moments.Moment;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;
import com.quavania.basecomponents.BaseComponentClass;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *         Компонент для входа в аккаунт GooglePlus, получения списка друзей,
 *         работы с TurnBased мультиплеером, достижениями и таблицами лидеров
 * 
 *            Сигналы, посылаемые Unity:
 * 
 *            LoginFailed - посылается при любой ошибке, когда не удается зайти
 *            в аккаунт Google Plus; ConnectionFailed - посылается при ошибке
 *            соединения с серверами Google; FriendsFailed - посылается при ошибке
 *            при попытке получить список друзей; RequestFailed - посылается при
 *            получении ошибки от сервера Google при посылке запроса; RequestSended -
 *            посылается при успешной посылке запроса на сервер Google
 **/
public class GoogleAccountComponent extends BaseComponentClass
		implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
			ResultCallback<com.google.android.gms.common.api.Status>{
	
	/**
	 * Target edge size written into profile photo URLs: the last two characters of a returned URL
	 * are dropped and this number is appended, so a URL ending in "sz=50" ends in "sz=200".
	 */
	private static final int PROFILE_PIC_SIZE = 200;
	private static final int REQUEST_CODE_RESOLVE_ERR = 9000;
	
	private static final String TAG = "Unity3D";
		
	/**
	 * Shared by the plugin_ methods and the callbacks. It stays null until the first
	 * plugin_TryToLogin has run its builder on the UI thread, so most entry points check it for
	 * null before use.
	 */
	public static GoogleApiClient mGoogleApiClient;
	
	/**
	 * Last failure passed to onConnectionFailed; resolveSignInError reads it to choose between
	 * launching a resolution intent and a plain reconnect.
	 */
	private static ConnectionResult mConnectionResult;
	private static Person currentPerson;
	/**
	 * Created together with the client and dismissed in onConnected.
	 */
	private static ProgressDialog mConnectionProgressDialog;
	
	/**
	 * Request code for the sign-in resolution intent; onActivityResult matches on it to reconnect
	 * after the user returns.
	 */
	private static final int RC_SIGN_IN = 0;

    /**
     * Set in onConnected and cleared on logout or connection failure. onStart and
     * onConnectionSuspended reconnect only while it is true, so a user who never signed in is not
     * reconnected automatically.
     */
    public boolean isLoginSucceed = false;

    /**
     * Marks a match request waiting for its Status; onResult ignores any Status that arrives while
     * it is false.
     */
    public static boolean requestInProcess = false;
	/**
	 * True from the start of a sign-in resolution until it ends. A further onConnectionFailed
	 * while it is set ends the attempt with LoginFailed instead of starting another resolution,
	 * and onStart skips reconnecting while it is set.
	 */
	private static boolean resolvingSignInError = false;

    public static Moment moment;
    public static boolean isPluginInitialized;
    /**
     * Set by registerComponent. The static entry points and anonymous callbacks reach the message
     * delegate and instance state through it, so registerComponent must run before any of them.
     */
    public static GoogleAccountComponent componentInstance;

    @Override
    public int getComponentVersion() {
        // Stores 1 into the inherited COMPONENT_VERSION field as well as returning it.
        return COMPONENT_VERSION = 1;
    }

	@Override
	public boolean registerComponent(String objName, String methodName, Integer requairedComponentVersion) {
        // The instance is stored and Play Services checked only when the base class accepts the
        // registration; otherwise false is returned and isPluginInitialized keeps its previous
        // value.
        if(super.registerComponent(objName,methodName,requairedComponentVersion)){
            componentInstance = this;
            try{
                // Any status other than SUCCESS leaves the plugin uninitialised, and an exception
                // from the check is treated the same way.
                if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(instanceOfMainActivity) != ConnectionResult.SUCCESS) {
                    isPluginInitialized = false;
                    Log.d(TAG, "GOOGLE SERVICES NOT FOUND");
                } else {
                    isPluginInitialized = true;
                }
            }
            catch (Exception e){
                Log.d(TAG, "FAIL TO CHECK GOOGLE SERVICES");
                e.printStackTrace();
                isPluginInitialized = false;
            }
            return isPluginInitialized;
        }
        return false;
    }

	/**
	 * Handles three cases. With no client yet, one is built and connected asynchronously, and the
	 * outcome arrives in onConnected or onConnectionFailed. With a client that is not connected,
	 * sign-in resolution is retried. With a connected client, the profile is sent again at once.
	 */
	public static void plugin_TryToLogin() {
		// Инициализация клиента google plus при запуске
		Log.d(TAG, "GOOGLE ACCOUNT LOGIN");
		if (mGoogleApiClient != null) {
			if (!mGoogleApiClient.isConnected()) {
				resolveSignInError();
			} else {
				getProfileInformation();
			}
		} else {
			Log.d(TAG, "GOOGLE ACCOUNT CREATING CLIENT");
			// The builder and the ProgressDialog use the Activity's window, so creation is handed
			// to the UI thread and this method can return before the client exists.
			Runnable initPlusClient = new Runnable() {
				@Override
				public void run() {
					try {
						// Requests both the Plus and Games APIs with the Plus login and Games
						// scopes, anchors Games popups to the Activity's content view, and
						// registers this component for both connection callbacks.
						mGoogleApiClient = new GoogleApiClient.Builder(instanceOfMainActivity)
							.addConnectionCallbacks(componentInstance).addOnConnectionFailedListener(componentInstance)
							.addApi(Plus.API).addApi(Games.API)
							.setViewForPopups(instanceOfMainActivity.getWindow().getDecorView().findViewById(android.R.id.content))
							.addScope(Plus.SCOPE_PLUS_LOGIN).addScope(Games.SCOPE_GAMES).build();
						mConnectionProgressDialog = new ProgressDialog(instanceOfMainActivity);
						mConnectionProgressDialog.setMessage("Signing in...");
						// Попытка соединения с гуглом
						mGoogleApiClient.connect();
						Log.d(TAG, "GOOGLE ACCOUNT COMPONENT REGISTERED");
					} catch (Exception e) {
						Log.d(TAG, "GoogleApiClient FAILED TO CREATE");
						e.printStackTrace();
						// A failure while building or connecting is reported to Unity as
						// LoginFailed.
						componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, componentInstance.sendMethodName,
                                "LoginFailed");
					}
				}
			};
			// runOnUiThread runs the Runnable at once when already on the UI thread, and otherwise
			// posts it.
			instanceOfMainActivity.runOnUiThread(initPlusClient);
		}
	}

	/**
	 * Does nothing unless connected. Clearing the default account before disconnecting means the
	 * next connection does not reuse this account.
	 */
	public static void plugin_Logout() {
		// Вызов разлогина и дисконнекта с GooglePlus
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			mGoogleApiClient.disconnect();
			// Cleared here so onStart and onConnectionSuspended stop reconnecting.
			componentInstance.isLoginSucceed = false;
		}
	}

	/**
	 * Works asynchronously: the visible-people load returns through the callback, which sends
	 * either one JSON string or FriendsFailed. Without a connected client, FriendsFailed is sent
	 * at once.
	 */
	public static void plugin_GetFriends() {
		// Получение списка друзей
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			Log.d(TAG, "GOOGLE ACCOUNT TRY GET FRIENDS");
			// Загрузка видимых пользователю людей
			Plus.PeopleApi.loadVisible(mGoogleApiClient, null).setResultCallback(
				new ResultCallback<People.LoadPeopleResult>() {
					@Override
					public void onResult(People.LoadPeopleResult peopleData) {
						Log.d(TAG, "GOOGLE FRIENDS RESULT:" + peopleData.getStatus().isSuccess());
						// On success the callback builds one JSON object with command FriendsInfo
						// and one key per person, named entry0, entry1 and so on. With two visible
						// people the message is
						// {"command":"FriendsInfo","entry0":{...},"entry1":{...}}, and with none
						// it holds only the command.
						switch (peopleData.getStatus().getStatusCode()) {
							case CommonStatusCodes.SUCCESS:
								JSONObject FriendsInfo = new JSONObject();
								try {
									FriendsInfo.put("command", "FriendsInfo");
								} catch (JSONException e) {
									componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName,
                                            componentInstance.sendMethodName, "FriendsFailed");
									Log.d(TAG, "GOOGLE ACCOUNT GETTING USER INFO FAILED:Person information is null");
									e.printStackTrace();
								}
								PersonBuffer personBuffer = peopleData.getPersonBuffer();
								try {
									int count = personBuffer.getCount();
									for (int i = 0; i < count; i++) {
										JSONObject FriendEntry = new JSONObject();
										try {
											FriendEntry.put("name", personBuffer.get(i).getDisplayName());
											// The photo-url key is written only when the person
											// has an image URL, resized the way PROFILE_PIC_SIZE
											// describes.
											String personPhotoUrl = personBuffer.get(i).getImage().getUrl();
											if (personPhotoUrl != null)
												FriendEntry.put("photo-url", personPhotoUrl.substring(0,
														personPhotoUrl.length() - 2) + PROFILE_PIC_SIZE);
											FriendEntry.put("id", personBuffer.get(i).getId());
											FriendEntry.put("gender", personBuffer.get(i).getGender());
											// A JSON error on one person is logged and that entry
											// is left out, and the loop goes on with the next
											// index.
											FriendsInfo.put("entry" + i, FriendEntry);
										} catch (JSONException e) {
											Log.d(TAG, "GOOGLE ACCOUNT FRIENDS:" + personBuffer.get(i).getDisplayName());
											e.printStackTrace();
										}
									}
									Log.d(TAG, "GOOGLE ACCOUNT FRIENDS INFO SENDED");
									componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, componentInstance.sendMethodName, FriendsInfo.toString());
									// The buffer is closed on both the success path and the
									// exception path once the message has been built or has
									// failed.
									personBuffer.close();
								} catch (Exception e) {
									componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, componentInstance.sendMethodName, "FriendsFailed");
									e.printStackTrace();
									personBuffer.close();
								}
								break;
							case CommonStatusCodes.SIGN_IN_REQUIRED:
								// Требуется вход - переподключаемся и повторяем запрос
								mGoogleApiClient.disconnect();
								mGoogleApiClient.connect();
								plugin_GetFriends();
								break;
							default:
								// Other status codes are only logged, and Unity receives no
								// message for this request.
								Log.e(TAG, "EROR WHEN LISTING PEOPLE: " + peopleData.getStatus());
						}
					}
				});
		} else {
            componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, componentInstance.sendMethodName, "FriendsFailed");
		}
	}

	/**
	 * Declines every pending invitation and cancels every match where it is this player's turn, so
	 * no turn-based requests are left open.
	 */
	public static void plugin_ClearRequests() {
		// Проверка входа в Гугл
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			// Получение всех матчей: приглашения и свой ход
			TurnBasedMultiplayer.LoadMatchesResult matchesResult = Games.TurnBasedMultiplayer.loadMatchesByStatus(
                    mGoogleApiClient,new int[] { TurnBasedMatch.MATCH_TURN_STATUS_INVITED,
                    TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN }).await();
			LoadMatchesResponse matches = matchesResult.getMatches();
			// отклонение приглашений, если были таковые
			for (Invitation inv : matches.getInvitations()) {
				Games.TurnBasedMultiplayer.declineInvitation(mGoogleApiClient, inv.getInvitationId());
			}
			// удаление активных матчей, если таковые были
			for(TurnBasedMatch match : matches.getMyTurnMatches()){
				Games.TurnBasedMultiplayer.cancelMatch(mGoogleApiClient, match.getMatchId());
			}
			// Closed after both loops, since they read the invitation and match lists from it.
			matches.close();
		}
	}

	public static void plugin_SendRequest(String user_id) {
        // Set before the connection check so that onResult below treats the next Status as the
        // answer to this request. It is cleared again on the failure paths.
        requestInProcess = true;
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			// Null criteria means no automatched opponents, so the match holds only the invited
			// player.
			Bundle autoMatchCriteria = null;
			// Создание конфигурации матча с участием выбранного игрока
			TurnBasedMatchConfig tbmc = TurnBasedMatchConfig.builder().addInvitedPlayer(user_id).setAutoMatchCriteria(autoMatchCriteria).build();
			Log.d(TAG, "MATCH CONFIG CREATED WITH PARTICIPANT ID:" + user_id);
			// Создание матча с указанной конфигурацией
			TurnBasedMultiplayer.InitiateMatchResult result = Games.TurnBasedMultiplayer.createMatch(mGoogleApiClient, tbmc).await();
			if (result.getStatus().isSuccess()) {
				Games.TurnBasedMultiplayer.takeTurn(mGoogleApiClient, result.getMatch().getMatchId(), null, result.getMatch().getParticipantId(user_id));
				componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, componentInstance.sendMethodName, "RequestSended");
			} else {
				requestInProcess = false;
				componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, componentInstance.sendMethodName, "RequestFailed");
			}
		} else {
			requestInProcess = false;
            componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, componentInstance.sendMethodName, "RequestFailed");
		}
	}

	// colbacks region
	@Override
	public void onConnectionSuspended(int cause) {
		// LoginFailed is sent on every suspension, but the client reconnects only if a login had
		// succeeded.
		Log.d(TAG, "GOOGLE ACCOUNT CONNECTION SUSPENDED");
        componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, componentInstance.sendMethodName, "LoginFailed");
        if(isLoginSucceed)
		    mGoogleApiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Ошибка соединения. Попытка разрешить ошибку
		Log.d(TAG, "GOOGLE ACCOUNT CONNECTION FAILED");
		// The result is kept for resolveSignInError, and ConnectionFailed is sent on every failure
		// before deciding whether to retry.
		mConnectionResult = result;
        isLoginSucceed = false;
        componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, componentInstance.sendMethodName, "ConnectionFailed");
		// A failure during an ongoing resolution ends the attempt with LoginFailed. A first
		// failure starts a resolution, which sets the flag, so two failures in a row stop the
		// retry.
		if (resolvingSignInError) {
			resolvingSignInError = false;
            componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, componentInstance.sendMethodName, "LoginFailed");
		} else {
			resolveSignInError();
		}
	}

	@Override
	public void onConnected(Bundle bundle) {
		// ошибка решена полностью
		resolvingSignInError = false;
		Log.d(TAG, "GOOGLE ACCOUNT CONNECTED");
		// Popups are re-anchored to the content view after each connection, and then the profile
		// JSON is sent to Unity.
		mConnectionProgressDialog.dismiss();
		Games.setViewForPopups(mGoogleApiClient, instanceOfMainActivity.getWindow().getDecorView().findViewById(android.R.id.content));
		getProfileInformation();
		isLoginSucceed = true;
	}

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        Log.d(TAG,"ON ACTIVITY RESULT:"+responseCode);
        // Nothing happens until registerComponent has found Play Services. Only the sign-in
        // request code is handled, so results from the leaderboard and achievements screens (codes
        // 112 and 111) fall through the switch.
        if(isPluginInitialized){
            switch (requestCode) {
                case RC_SIGN_IN:
                    Log.d(TAG, "SIGN IN RESOLUTION RESULT:" + responseCode);
                    // A cancelled or failed resolution reports LoginFailed but still reconnects
                    // below. With resolvingSignInError still set, a further failure of that
                    // connection ends in LoginFailed rather than another resolution.
                    if (responseCode != Activity.RESULT_OK) {
                        Log.d(TAG, "SIGN IN RESOLUTION FAILED");
                        componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName,
                                componentInstance.sendMethodName, "LoginFailed");
                    }
                    if (!mGoogleApiClient.isConnecting()) {
                        mGoogleApiClient.connect();
                    }
                    break;
            }
        }
    }

	@Override
	public void onStart() {
		super.onStart();
        // Reconnects on start only after an earlier successful login, and only when the client is
        // idle and no resolution is pending, so a connect already in progress is not interrupted.
        if(isPluginInitialized && isLoginSucceed){
            Log.d(TAG, "GOOGLE ACCOUNT COMPONENT STARTED");
            if(mGoogleApiClient != null){
                //Если подключения нет - то пытаемся подключиться
                if(!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting() && !resolvingSignInError){
                    try {
                        mGoogleApiClient.connect();
                    }
                    catch (Exception e){
                        Log.d(TAG, "GOOGLE ACCOUNT FAILED TO CONNECT");
                        e.printStackTrace();
                        componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, componentInstance.sendMethodName,
                                "LoginFailed");
                    }
                }
            }
            else Log.d(TAG, "GOOGLE API CLIENT IS NULL!");
        }
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	// tools region

	private static void resolveSignInError() {
		// The flag is set before either path, so a failure of the resulting connection ends in
		// LoginFailed in onConnectionFailed rather than another resolution.
		resolvingSignInError = true;
		Log.d(TAG, "GOOGLE ACCOUNT RESOLVING RESOLUTION");
		// Without a stored failure that has a resolution, it simply connects. Otherwise the
		// resolution intent is launched, and its outcome returns to onActivityResult with
		// RC_SIGN_IN.
		if (mConnectionResult != null && mConnectionResult.hasResolution()) {
			try {
				mConnectionResult.startResolutionForResult(instanceOfMainActivity, RC_SIGN_IN);
				Log.d(TAG, "GOOGLE ACCOUNT RESOLUTION STARTED");
			} catch (IntentSender.SendIntentException e) {
				Log.d(TAG, "GOOGLE ACCOUNT RESOLUTION FAILED");
				// If the intent cannot be sent, this falls back to a plain connect.
				mGoogleApiClient.connect();
			}
		} else {
			mGoogleApiClient.connect();
		}
	}

	/**
	 * Sends the signed-in person as JSON with command LoginSuccess plus name, photo-url and id. A
	 * null person, or any exception such as a person without an image, is reported as LoginFailed.
	 */
	private static void getProfileInformation() {
		Log.d(TAG, "GOOGLE ACCOUNT GETTING USER INFO");
		try {
			if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
				currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
				JSONObject UserInfo = new JSONObject();
				UserInfo.put("command", "LoginSuccess");
				UserInfo.put("name", currentPerson.getDisplayName());
				String personPhotoUrl = currentPerson.getImage().getUrl();
				UserInfo.put("photo-url", personPhotoUrl.substring(0, personPhotoUrl.length() - 2) + PROFILE_PIC_SIZE);
				UserInfo.put("id", currentPerson.getId());
				Log.d(TAG, "GOOGLE ACCOUNT USER INFO SENDED");
                componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, componentInstance.sendMethodName, UserInfo.toString());
			} else {
                componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, componentInstance.sendMethodName, "LoginFailed");
				Log.d(TAG, "GOOGLE ACCOUNT GETTING USER INFO FAILED:Person information is null");
			}
		} catch (Exception e) {
			Log.d(TAG, "GOOGLE ACCOUNT GETTING USER INFO FAILED");
			componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, componentInstance.sendMethodName, "LoginFailed");
			e.printStackTrace();
		}
	}

	@Override
	public void onResult(com.google.android.gms.common.api.Status result) {
		// Результат запроса матча от mGoogleApiClient
		Log.d(TAG, "GOOGLE ACCOUNT ON RESULT:" + result.getStatusMessage());
		// A Status is handled only while a match request is pending. The flag is cleared first so
		// the same request is answered once.
		if (requestInProcess) {
			requestInProcess = false;
			if (result.isSuccess()) {
                componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, componentInstance.sendMethodName, "RequestSended");
			} else {
				// При неудачном запросе вызываем разрешение
				if (result.hasResolution()) {
					try {
						result.startResolutionForResult(instanceOfMainActivity, result.getStatusCode());
					} catch (IntentSender.SendIntentException e) {
						Log.d(TAG, "GOOGLE ACCOUNT REQUEST RESOLUTION:" + result.getStatusMessage());
						e.printStackTrace();
					}
				}
				Log.d(TAG, "GOOGLE ACCOUNT REQUEST:" + result.getStatusMessage());
                componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, componentInstance.sendMethodName, "RequestFailed");
			}
		}
	}

	//ACHIEVEMENTS

	public static void plugin_LoadAchievements(final boolean force_reload){
		// Without initialisation or a client nothing is sent. force_reload is passed through to
		// the load call, which uses it to decide whether cached data may be used.
		if(isPluginInitialized && mGoogleApiClient != null)
			Games.Achievements.load(mGoogleApiClient, force_reload).setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>(){
				 public void onResult(Achievements.LoadAchievementsResult res){
					Log.d(TAG, "LOAD ACHIEVEMENTS STATUS: " + res.getStatus().getStatusCode() + "; MESSAGE: " + res.getStatus().getStatusMessage());
					// Achievements are keyed by their id in one JSON object sent with the prefix
					// AchievementsLoaded:. An unlocked standard achievement becomes an entry like
					// {"name":...,"is_incremental":false,"is_unlocked":true,"desc":...,"steps":0,"progress":0}.
					if(res.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK){
						AchievementBuffer achievementsBuffer = res.getAchievements();
						
						JSONObject achievements = new JSONObject();
						for(int i = 0; i < achievementsBuffer.getCount(); i++){
							
							Achievement ach = achievementsBuffer.get(i);
							String name = ach.getName();
							boolean isIncremental = ach.getType() == Achievement.TYPE_INCREMENTAL;
							String id = ach.getAchievementId();
							String desc = ach.getDescription();
							boolean isUnlocked = ach.getState() == Achievement.STATE_UNLOCKED;
							int total = 0;
							int current = 0;
							// Step counts are read only for incremental achievements; standard
							// ones report 0 steps and 0 progress.
							if(isIncremental){
								total =  ach.getTotalSteps();
								current = ach.getCurrentSteps();
							}
							try {
								JSONObject achievement = new JSONObject();
								achievement.put("name", name);
								achievement.put("is_incremental", isIncremental);
								achievement.put("is_unlocked", isUnlocked);
								achievement.put("desc", desc);
								achievement.put("steps", total);
								achievement.put("progress", current);
								// A repeated id would overwrite the earlier entry in the object.
								achievements.put(id, achievement);
							}
							catch (JSONException e) {
								Log.e(TAG, "Json error in unityAnalyticsData:" + e.getMessage());
								e.printStackTrace();
							}
							
				        }
						// Closed after the loop, since each Achievement is read from the buffer.
						achievementsBuffer.close();
						
						componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName,
                                componentInstance.sendMethodName, "AchievementsLoaded:" + achievements.toString());
					}
					else {
						Log.d(TAG, "LOAD ACHIEVEMENTS FAILED:" + res.getStatus().getStatusCode());
						componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName,
                                componentInstance.sendMethodName, "AchievementsFailed");
					}
					
	            }
	  
	        });
	}
	/**
	 * AchievementUnlock is sent whatever the result status is; the status only goes to the log.
	 */
	public static void plugin_UnlockAchievement(String achievement_id){
		if(isPluginInitialized && mGoogleApiClient != null)
			Games.Achievements.unlockImmediate(mGoogleApiClient,achievement_id).setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>(){
				 public void onResult(Achievements.UpdateAchievementResult res){
					Log.d(TAG, "ACHIEVEMENT UNLOCKED: " + res.getAchievementId() + "; STATUS: " + res.getStatus().getStatusCode() + "; MESSAGE: " + res.getStatus().getStatusMessage());
					componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, componentInstance.sendMethodName, "AchievementUnlock");
	            }
	        });
	}

	/**
	 * Sends AchievementIncrement once the server call returns, whether it succeeded or not.
	 * increment is the number of steps to add, not a new total.
	 */
	public static void plugin_IncrementAchievement(String achievement_id, final int increment){
		if(isPluginInitialized){
			Log.d(TAG, "plugin_IncrementAchievement");
			if(mGoogleApiClient != null)
				Games.Achievements.incrementImmediate(mGoogleApiClient, achievement_id, increment).setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>(){
				 public void onResult(Achievements.UpdateAchievementResult res){
					Log.d(TAG, "ACHIEVEMENT INCREMENTED:" + res.getAchievementId());
					Log.d(TAG, "ACHIEVEMENT STATUS:"+res.getStatus().getStatusCode());
					Log.d(TAG, "ACHIEVEMENT MESSAGE:"+res.getStatus().getStatusMessage());
					componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, componentInstance.sendMethodName, "AchievementIncrement");
	            }
	        });
		}
	}

	/**
	 * Sends AchievementSteps once the server call returns, whatever its status.
	 */
	public static void plugin_SetAchievementSteps(String achievement_id, final int steps, boolean immediate){
		if(isPluginInitialized){
			Log.d(TAG, "plugin_SetAchievementSteps, immediate: " + immediate);
			if(mGoogleApiClient != null){
				Games.Achievements.setStepsImmediate(mGoogleApiClient, achievement_id,steps).setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>(){
					public void onResult(Achievements.UpdateAchievementResult res){
						Log.d(TAG, "ACHIEVEMENT STEPS SETTED:" + res.getAchievementId());
						Log.d(TAG, "ACHIEVEMENT STATUS:"+res.getStatus().getStatusCode());
						Log.d(TAG, "ACHIEVEMENT MESSAGE:"+res.getStatus().getStatusMessage());
						componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, componentInstance.sendMethodName, "AchievementSteps");
	            	}
				});
			}
		}
	}

	// LEADERBOARDS
	public static void plugin_UpdateLeaderboard(String leaderboard_id, final int score){
		// Submits the score and sends LeaderboardUpdated whatever status the server returns; the
		// score data only goes to the log.
		if(isPluginInitialized && mGoogleApiClient != null){
			Games.Leaderboards.submitScoreImmediate(mGoogleApiClient, leaderboard_id, score).setResultCallback(new ResultCallback<Leaderboards.SubmitScoreResult>(){
				public void onResult(Leaderboards.SubmitScoreResult res){
					Log.d(TAG, "LEADERBOARD UPDATED:" + res.getScoreData());
					Log.d(TAG, "LEADERBOARD STATUS:"+res.getStatus().getStatusCode());
					Log.d(TAG, "LEADERBOARD MESSAGE:"+res.getStatus().getStatusMessage());
					componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, componentInstance.sendMethodName, "LeaderboardUpdated");
				}
			});
		}
	}

	/**
	 * Opens the Play Games leaderboard screen through the main Activity; its result returns to
	 * onActivityResult with request code 112, which that method does not handle.
	 */
	public static void plugin_ShowLeaderboard(String leaderboard_id)
	{
		Log.d(TAG, "LEADERBOARD UI CALLED");
		instanceOfMainActivity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient,leaderboard_id),112);
	}
	/**
	 * Opens the Play Games achievements screen; its result returns to onActivityResult with
	 * request code 111, which that method does not handle.
	 */
	public static void plugin_ShowAchievementsUI()
	{
		Log.d(TAG, "ACHIEVEMENTS UI CALLED");
		instanceOfMainActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient),111);
	}

	/**
	 * Resets the player's achievements, or one leaderboard's scores, through the Games management
	 * REST API on a background thread. The constructor's boolean picks the mode: true for
	 * achievements, false for the leaderboard.
	 */
	class ResetterTask extends AsyncTask<Void, Void, Void> {

	    public Context mContext;
	    public String mAccountName;
	    public String mScope;
		public boolean isAchievementsReset = false;
		public boolean isLeaderboardsReset = false;
		public String leaderboardId = "default";

	    public ResetterTask(Context context, String accountName,  String scope, boolean resetAchievementsOrLeaderboards,String leaderboard_id) {
	          mContext = context;
	          mAccountName = accountName;
	          mScope = scope;
	  		  isAchievementsReset = resetAchievementsOrLeaderboards;
	  		  // Exactly one of the two flags is true after construction. leaderboardId is read
	  		  // only in leaderboard mode.
	  		  isLeaderboardsReset = !resetAchievementsOrLeaderboards;
			  leaderboardId = leaderboard_id;
	    }

	    @Override
	    protected Void doInBackground(Void... params) {
	          try {
	        	  Log.d(TAG, "START RESET TASK");
	        	  // getToken blocks on the network, which is why it runs in doInBackground. The
	        	  // token is then passed in the access_token query parameter.
	        	  String accesstoken = GoogleAuthUtil.getToken(mContext, mAccountName, mScope);
                  HttpClient client = new DefaultHttpClient();
	              HttpPost post = null;
				  if(isLeaderboardsReset)
					  post = new HttpPost("https://www.googleapis.com/games/v1management/leaderboards/"+leaderboardId+"/scores/reset?access_token=" + accesstoken);
	              // Both flags are checked, but because the constructor sets exactly one, exactly
	              // one URL is used.
	              if(isAchievementsReset)
					  post = new HttpPost("https://www.googleapis.com/games/v1management/achievements/reset?access_token="+accesstoken);

	              if(post!=null)
					  client.execute(post);
				  Log.d("Unity3d","Reset done.");
	          } catch (Exception e) {
	             // Any failure, including an auth or network error, is only logged. Unity receives
	             // no message either way, and onPostExecute only logs completion.
	             Log.e("Unity3d", "Failed to reset: " + e.getMessage(), e);
	          }
	          return null;
	    }

	    @Override
	    protected void onPostExecute(Void result) {
          Log.d("Unity3d","RESET COMPLETE");
	    }
	}

	/**
	 * Requires a connected client for the account name. The task is created through
	 * componentInstance because ResetterTask is an inner class that needs an enclosing instance.
	 */
	public static void plugin_ResetAchievements(){
		if(mGoogleApiClient != null && mGoogleApiClient.isConnected()){
			String accountName = Plus.AccountApi.getAccountName(mGoogleApiClient);
			Log.d(TAG,"ACCOUNT NAME TO RESET ACHIEVEMENTS:"+accountName);
			// GoogleAuthUtil.getToken takes scopes as the oauth2: prefix followed by the scope.
			String scopes = "oauth2:https://www.googleapis.com/auth/games";
			componentInstance.new ResetterTask(instanceOfMainActivity,accountName,scopes,true,"default").execute((Void)null);
		}
	}

	/**
	 * Works like plugin_ResetAchievements, but runs the task in leaderboard mode for the given id.
	 */
	public static void plugin_ResetLeaderboard(String leaderboard_id){
		if(mGoogleApiClient != null && mGoogleApiClient.isConnected()){
			String accountName = Plus.AccountApi.getAccountName(mGoogleApiClient);
			Log.d(TAG,"ACCOUNT NAME TO RESET LEADERBOARDS:"+accountName);
			String scopes = "oauth2:https://www.googleapis.com/auth/games";
			componentInstance.new ResetterTask(instanceOfMainActivity,accountName,scopes,false,leaderboard_id).execute((Void)null);
		}
	}

	public static void plugin_SubmitEvent(String eventId, int incrementValue){
		// The increment result is not observed.
		if(mGoogleApiClient != null && mGoogleApiClient.isConnected()){
			Log.d(TAG,"SEND EVENT:"+eventId);
			// incrementValue is added to the event's count. Nothing is sent to Unity, and with a
			// disconnected client the method does nothing.
			Games.Events.increment(mGoogleApiClient, eventId, incrementValue);
		}
	}

}
