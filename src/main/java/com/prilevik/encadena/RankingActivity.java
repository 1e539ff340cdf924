/*
 * Shows the online game ranking as one swipeable page per game mode, with a sync button, a
 * progress bar and a last-update status line. The raw ranking text is kept in preferences;
 * loadGlobalRanking parses it into the current user's entries and the global list, and
 * reloadRankingList fills each mode page from those lists. A download goes through
 * getGlobalRanking and RankingUpdateTask. On a reply that ends with the end marker, it saves the
 * raw text and re-runs the parse-and-fill path on the UI thread. The static
 * RankingUpdater.isRankingUpdated flag stops automatic downloads after the first successful sync.
 */
package com.prilevik.encadena;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prilevik.animals.R;
import com.prilevik.encadena.config.Configurator;
import com.prilevik.encadena.config.Mode;
import com.prilevik.encadena.constants.ColorConstants;
import com.prilevik.encadena.enums.TypeButton;
import com.prilevik.encadena.ranking.RankingAdapter;
import com.prilevik.encadena.ranking.RankingParser;
import com.prilevik.encadena.ranking.RankingUpdater;
import com.prilevik.encadena.ranking.RankingViewAdapter;
import com.prilevik.encadena.ranking.UserRank;
import com.prilevik.encadena.shapes.BackgroundGame;
import com.prilevik.encadena.shapes.ButtonImage;
import com.prilevik.encadena.utils.CountryUtils;
import com.prilevik.encadena.utils.Installation;
import com.prilevik.encadena.utils.preferences.Preferences;
import com.prilevik.encadena.utils.viewflow.CircleFlowIndicator;
import com.prilevik.encadena.utils.viewflow.ViewFlow;

import java.util.ArrayList;

public class RankingActivity extends ActivityBase {
	View.OnTouchListener gestureListener;
	public float init_x;
	/**
	 * A reply counts as complete only if it ends with this marker; anything else is treated as a
	 * connection error.
	 */
	private static final String RANKING_END_OF_MESSAGE = "<";
	private int screenW=0, screenH=0;
	/**
	 * Written by the background task in doInBackground and read afterwards in onPostExecute on the
	 * UI thread.
	 */
	private String RankingReponse;
	/**
	 * Both lists stay null until a ranking has been parsed; reloadRankingList skips every page
	 * while the global list is null or empty.
	 */
	private ArrayList<UserRank> globalRanking=null;
	private ArrayList<UserRank> userRanking=null;
	private Mode[] modes;
	private ViewFlow viewFlow;
		
	//The main class constructor
	public RankingActivity() {	
		super();
	}
	
    /**Called when the activity is first created. 
     * @param savedInstanceState Package of state data */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //get layout
        LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflator.inflate(R.layout.activity_ranking, null);
        // The screen size is read before the background is set, because the bitmap is cropped to
        // exactly screenW by screenH from its top-left corner.
        setContentView(this.getLayout(view));
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        window.getDefaultDisplay().getMetrics(metrics);
        screenW = metrics.widthPixels;
        screenH = metrics.heightPixels;
        
        //set backgound
        ImageView imgBackgound = (ImageView) findViewById(R.id.info_imageView_Background);
		imgBackgound.setAlpha(128);
		imgBackgound.setImageBitmap(Bitmap.createBitmap(BackgroundGame.getBitmap(this), 0, 0, screenW, screenH));
		
		createButtons();		
		setStatusText();
				
		//get modes to array
		loadModes();
		
		//load global time ranking first
		loadGlobalRanking(Preferences.getGlobalRanking(this));
		
		//create view flow between rankings
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		RankingViewAdapter adapter = new RankingViewAdapter(this, modes, screenW, screenH);
        viewFlow.setAdapter(adapter);
        CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
        viewFlow.setFlowIndicator(indic);
        
        //update rankings
		reloadRankingList();	
    }
      
	//create game buttons
	private void createButtons(){
		int buttonImageHeight;
		ImageView imgViewContext;
		
		//Get the minor to calculate the buton size
		buttonImageHeight = (int)(Math.min(screenW, screenH)*0.08);	
		imgViewContext = (ImageView) findViewById(R.id.ranking_imageView_context);
		ButtonImage buttonRanking = new ButtonImage(this, 0, 0, buttonImageHeight, buttonImageHeight,  TypeButton.SYNCRO, 0, Color.GRAY, "");
		imgViewContext.setBackgroundColor(Color.TRANSPARENT);
		imgViewContext.setImageBitmap(buttonRanking.getBitmap());
		imgViewContext.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				getGlobalRanking();		
			}
		});
	}
	
    @Override
    protected void onRestart() {
      super.onRestart();
      // Re-parses the stored ranking with the current alias and country whenever the activity
      // comes back to the foreground.
      loadGlobalRanking(Preferences.getGlobalRanking(this));
    }
   
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.ranking_menu, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) { 
      
		boolean returnValue = true;
    	// Handle menu item selection
        switch (item.getItemId()) {          
        case R.id.menu_update:
            getGlobalRanking();
            break;
        case R.id.menu_settings:
            Intent intent = new Intent(this, PreferencesActivity.class);
            startActivity(intent);
            break;
        default:
        	// Unhandled items fall through to the base activity, and its answer is returned.
        	returnValue = super.onOptionsItemSelected(item);
            break;
        }
        
        return returnValue;
    }
           
    private void loadModes(){
    	Configurator configurator = new Configurator();
    	modes =  configurator.getAllModes(this);
			
    }
    
    private void saveGlobalRankingRaw(String globalRankingRaw){
    	Preferences.setGlobalRanking(this, globalRankingRaw);
    	// The timestamp saved here is what setStatusText formats as the last update. Setting the
    	// static flag keeps loadGlobalRanking from starting another automatic download while the
    	// process lives.
    	Preferences.setRankingLastUpdate(this, System.currentTimeMillis());
    	RankingUpdater.isRankingUpdated=true;
    }
    
	private void reloadRankingList(){
		View modeView;
		
		// Any exception while filling a page ends the refresh for the remaining modes without a
		// message.
		try{
			if(viewFlow!=null){
				for(int i = 0; i < modes.length; i++){
					// Each mode page is looked up by the mode id inside the flow, so the adapter
					// must give its pages those ids.
					modeView = viewFlow.findViewById(modes[i].id);
					
					if(globalRanking !=null && !globalRanking.isEmpty()){
						//fill ranking with current mode
						UserRank[] modeUsers =  getFilteredRankingArray(globalRanking, modes[i].id);
			        	RankingAdapter adapter = new RankingAdapter(this, R.layout.ranking_item_row, modeUsers);						
						ListView lv = (ListView) modeView.findViewById(R.id.ranking_listView);
						lv.setAdapter(adapter);

						//Get the current user
						UserRank userRank = getUserRankByMode(userRanking, modes[i].id);
						loadCurrentUser(modeView, userRank, true);
					}
				}
			}
		} catch (Exception e) {
			//ignored
		}
	}
	
	private void loadCurrentUser(View modeView, UserRank userRank, boolean showUserInFooter){
		View rootlUserView;
		TextView txtRankPos, txtUserAlias, txtScore;
		ImageView imgFlag;
		
		//put current user in footer
		if(showUserInFooter && userRank != null){
			rootlUserView = modeView.findViewById(R.id.ranking_current_user_row);
			txtRankPos = (TextView) rootlUserView.findViewById(R.id.ranking_item_txtRankPos);
			imgFlag = (ImageView) rootlUserView.findViewById(R.id.ranking_item_imgFlag);
			txtUserAlias = (TextView) rootlUserView.findViewById(R.id.ranking_item_txtUserAlias);
			txtScore = (TextView) rootlUserView.findViewById(R.id.ranking_item_txtScore);
	
			txtRankPos.setText(String.valueOf(userRank.position));
			txtUserAlias.setText(userRank.userAlias);
			imgFlag.setImageResource(CountryUtils.getCountryFlag(this, userRank.countryISOCode));
			txtScore.setText(userRank.getScore());
			rootlUserView.setBackgroundColor(ColorConstants.CURRENT_USER);																	
		}
	}
	
	private void loadGlobalRanking(String globalRankingRaw){
		//set Ranking
		if(globalRankingRaw != ""){				
			RankingParser rankingParser = new RankingParser();
			
			userRanking = rankingParser.parseUserRanking(globalRankingRaw, Preferences.getUserAlias(this), Preferences.getUserCountry(this), modes);
			// The global list is parsed after the user list because the parser receives the user
			// entries as input.
			globalRanking = rankingParser.parseGlobalRanking(globalRankingRaw, userRanking, modes);
			reloadRankingList();
			
			//The first ranking downlod, take the ranking from the server
			if(Preferences.isAutoUpdateRanking(this) && RankingUpdater.isRankingUpdated == false){
				getGlobalRanking();
			}
			
		} else {
			getGlobalRanking();
		}
	}
	
	private void getGlobalRanking(){
		// The task runs off the UI thread; the progress bar and connecting text are shown straight
		// away and reset in onPostExecute.
		new RankingUpdateTask().execute("");
		
		//show progress dialoq
		ProgressBar progress = (ProgressBar) findViewById(R.id.ranking_progress_status);
		progress.setVisibility(ProgressBar.VISIBLE);
		
		//set status text
		TextView txtStatus = (TextView) findViewById(R.id.ranking_txt_status);
		txtStatus.setText(this.getText(R.string.ranking_connecting));
	}
    
	/**
	 * Returns array with global ranking filtered by mode
	 * @param globalRanking Global ranking to filter and convert to array
	 * @param mode mode that filters the global ranking
	 * @return Array of UserRank objects of the mode, with updated positions
	 */
	private UserRank[] getFilteredRankingArray(ArrayList<UserRank> globalRanking, int mode){
        ArrayList<UserRank> resultRanking = new ArrayList<UserRank>();
        UserRank[] arrayRanking = null;
		// Positions are renumbered per mode in list order and written into the shared UserRank
		// objects. For example, modes [1, 2, 1] filtered by 1 give positions 1 and 2.
		int position = 1;
		//filter only the selected mode
		for (UserRank userRank : globalRanking) {
			if(userRank.mode == mode){				
				//update ranking position
				userRank.position = position;
				resultRanking.add(userRank);
				position +=1;
			}
		}
		
		arrayRanking = resultRanking.toArray(new UserRank[resultRanking.size()]);
        return arrayRanking;
	}
	
	private UserRank getUserRankByMode(ArrayList<UserRank> userRanking, int mode){
		UserRank resultUserRank = null;
		
		if(userRanking != null){
			// There is no break, so if several entries share the mode, the last one wins.
			for (UserRank userRank : userRanking) {
				if(userRank.mode == mode){
					resultUserRank = userRank;
				}
			}
		}
		
		return resultUserRank;	
	}
	
	private void setStatusText(){ 
        //set information
        long time = Preferences.getRankingLastUpdate(this);
        String statusText = (String) this.getText(R.string.ranking_last_update);
		// A stored time of 0 means no sync has happened yet, so only the label is shown.
		if(time != 0){
			statusText =  statusText + " " +  DateUtils.formatDateTime(this, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
		}
		
		//set status text
		TextView txtStatus = (TextView) findViewById(R.id.ranking_txt_status);
		txtStatus.setText(statusText);
	}
	
	//Async task to Update ranking
	private class RankingUpdateTask extends AsyncTask<String, Void, Object> {
		@Override
		protected Integer doInBackground(String... args){
			
			RankingUpdater ws = new RankingUpdater();
			RankingParser rankingParser = new RankingParser();
			RankingReponse = ws.synRanking(rankingParser.EncodeUserRanking(modes), Installation.userID(RankingActivity.this), Preferences.getUserAlias(RankingActivity.this), Preferences.getUserCountry(RankingActivity.this));
			// The returned value is not read; onPostExecute relies on the RankingReponse field
			// instead.
			return 1;
		}
		
		@Override
		protected void onPostExecute(Object result){
			if(RankingReponse != "" && RankingReponse.endsWith(RANKING_END_OF_MESSAGE)){
				// Saving happens before parsing so the success flag is already set when
				// loadGlobalRanking checks it.
				saveGlobalRankingRaw(RankingReponse);
				loadGlobalRanking(RankingReponse);
				reloadRankingList();
			} else {
				Toast.makeText(RankingActivity.this, RankingActivity.this.getText(R.string.ranking_coneccion_error), Toast.LENGTH_LONG).show();
			}
					
			// The progress bar and status text are reset on both success and error.
			super.onPostExecute(result);
			//set progress dialog invisible
			ProgressBar progress = (ProgressBar) findViewById(R.id.ranking_progress_status);
			progress.setVisibility(ProgressBar.GONE);	
			
			//actualizar textbox
			setStatusText();
		}
	}
}
