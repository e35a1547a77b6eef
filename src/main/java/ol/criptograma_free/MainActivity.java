package ol.criptograma_free;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import ol.criptograma.model.Model;
import ol.criptograma.model.ScreenInfo;
import ol.criptograma.view.MainView;

public class MainActivity extends Activity
{
	public static final Model.VERSION THIS_VERSION = Model.VERSION.FREE;
	private final String ANUNCIO_ID = "ca-app-pub-0000000000000000/0000000000";

	private MainView mainView;
	private Model model;
	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		ScreenInfo.init(this);

		model = Model.getInstance(THIS_VERSION);

		model.loadAllWords();

		mainView = new MainView(this, model);

		//Si es free mostramos el anuncio
		if(model.getVersion()==Model.VERSION.FREE)
		{
			adView = new AdView(this);
			adView.setAdUnitId(ANUNCIO_ID);
			// SMART_BANNER spans the full screen width and takes its height from the screen size.
			adView.setAdSize(AdSize.SMART_BANNER);

			// Add the AdView to the view hierarchy above the main view.
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.addView(adView);
			// mainView is added after the banner, so this vertical layout places it below the ad.
			layout.addView(mainView);
			setContentView(layout);

			// Create an ad request.
			AdRequest adRequest = new AdRequest.Builder()
					.build();

			// Start loading the ad in the background.
			adView.loadAd(adRequest);
		}
		else
		{
			// Without ads, mainView becomes the content view directly, with no wrapping layout.
			setContentView(mainView);
		}
	}

}
