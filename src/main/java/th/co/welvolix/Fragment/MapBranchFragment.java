/*
 * Shows the branches on a Google map together with the user's own position. The map is requested
 * once an empty AsyncTask finishes on the UI thread, and onMapReady adds a "ME" marker with
 * location updates only when both location permissions are granted. Branch markers need both the
 * map and the branch list, which setMenuVisibility takes from BranchesFragment the first time this
 * page is shown, so markLocation is called from both places and draws once both have arrived.
 * Tapping a branch marker opens a dialog for the branch whose name matches the marker title.
 */
package th.co.welvolix.Fragment;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;
import com.velravik.mobile.superrichthailand.R;

import java.util.List;
import java.util.Locale;

import org.parceler.Parcels;

import th.co.welvolix.Model.BranchesLocationModel;
import th.co.welvolix.Utility.PicassoMarker;
import th.co.welvolix.Utility.Utils;

public class MapBranchFragment extends Fragment implements OnMapReadyCallback,
		LocationSource.OnLocationChangedListener, GoogleMap.OnMyLocationChangeListener, GoogleMap.OnMarkerClickListener {
	private View view;
	private GoogleMap googleMap;
	private Context mContex;
	/**
	 * Options for the "ME" marker; it starts at 0,0, and each location fix then moves it to the
	 * user's position.
	 */
	private MarkerOptions mMarkerOptionMyLocation = new MarkerOptions().position(new LatLng(0, 0));
	/**
	 * Set only after onMapReady runs with location permission; while it is null, initMapView and
	 * setMenuVisibility request the map again.
	 */
	private Marker mMarkerMyLocation;      
	private LatLng latLng;
	private Geocoder geocoder;
	/**
	 * Set after the first fix, so the camera centres on the user once and later fixes only move
	 * the marker.
	 */
	private Boolean firstLoad = false;
	/**
	 * Null until the page is first shown; after that it is the list BranchesFragment's instance
	 * holds.
	 */
	private List<BranchesLocationModel> branchesList = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_location_branches, container, false);
        mContex = getActivity();
        
        new initialMapTask().execute();
        
        return view;
    }

	@Override
	public void setMenuVisibility(final boolean visible) {
		super.setMenuVisibility(visible);
		
		// setMenuVisibility can arrive before onCreateView, which is why initMapView also waits
		// for a non-null view.
		if (visible) {
			if (branchesList == null) {
				branchesList = BranchesFragment.getInstance().branchesList;
				markLocation();
            }
			// A map without "ME" yet (location was not allowed then) is asked for again when shown.
			if (mMarkerMyLocation == null && view != null) {
				initMapView();
			}
        }
	}
	
	/**
	 * The check on the ME marker stops a map that already shows the user from being requested
	 * again. getMapAsync calls onMapReady on this fragment once the map in mapFragment is ready,
	 * and the Geocoder is built with a Thai locale.
	 */
	private void initMapView() {
        if (mMarkerMyLocation == null) {
            geocoder = new Geocoder(mContex, new Locale("th", "TH"));
            ((SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.mapFragment)).getMapAsync(this);
        }
    }
	
	@Override
	public void onMapReady(GoogleMap map) {
		
		//Check user's permission
		if(!Utils.checkUserPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
				|| !Utils.checkUserPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {} 
		else {
		
			map.setMyLocationEnabled(true);
			map.setOnMyLocationChangeListener(this);
			map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			
			mMarkerOptionMyLocation.position(new LatLng(0, 0));
			mMarkerOptionMyLocation.title("ME");
			Bitmap icon = Utils.resizeDrawableToBitmap(mContex, getResources().getDrawable(R.drawable.icon_you_are_here), 400, 350);
			mMarkerOptionMyLocation.icon(BitmapDescriptorFactory.fromBitmap(icon));
			
			mMarkerMyLocation = map.addMarker(mMarkerOptionMyLocation);
	        
			map.moveCamera(CameraUpdateFactory.zoomTo(10));
		}
		// The branches are drawn and tapped with or without location, on the first call only: a
		// later one (location allowed since) adds just "ME".
		if (googleMap == null) {
	        googleMap = map;
	        googleMap.setOnMarkerClickListener(this);
	        
	        markLocation();
		}
	}
	
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onMyLocationChange(Location location) {

		// Registered only in the permission branch, where mMarkerMyLocation is set first, so the
		// marker always exists here.
		latLng = new LatLng(location.getLatitude(), location.getLongitude());
		mMarkerMyLocation.setPosition(latLng);
		
		if (!firstLoad) {
	        googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
	        firstLoad = true;
		}
	}
	
	/**
	 * Adds one marker per branch, titled with the branch name that onMarkerClick later matches
	 * back to the list. Picasso loads each branch's map icon into a PicassoMarker wrapping that
	 * marker.
	 */
	private void markLocation() {

		if (branchesList != null && googleMap != null) {
        	for (int i=0; i<branchesList.size(); i++) {
        		BranchesLocationModel branchesLocation = branchesList.get(i);
        		LatLng branch = new LatLng(branchesLocation.getLat(), branchesLocation.getLon());

        		Marker mMarker = googleMap.addMarker(new MarkerOptions().position(branch).title(branchesLocation.getName()));
        		PicassoMarker mPicassoMarker = new PicassoMarker(mMarker);

        		Picasso.with(getActivity())
        			   .load(branchesLocation.getMapIcon())
        			   .into(mPicassoMarker);
			}
        }
	}
	
	/**
	 * doInBackground does no work, so the task only defers initMapView to onPostExecute, on a
	 * later turn of the UI thread.
	 */
	private class initialMapTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			
			return null;
		}
		
		@Override
        protected void onPostExecute(Void result)
		{
			// The screen may have been closed or turned meanwhile: a removed fragment sets up nothing.
			if (!isAdded()) return;
            initMapView();
        }
        
    }

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning true consumes every tap, so the map neither opens an info window nor moves the
		// camera, and the user's own marker opens nothing.
		if(!marker.getTitle().equals("ME")) {
			showDialogBranchMap(marker.getTitle());
		}
		return true;
	}
	
	/**
	 * Looks the branch up by name. When several branches share that name, each match overwrites
	 * the "branches" argument and the last one wins; when none matches, the dialog gets no branch.
	 * The context is handed over through the dialog's public field.
	 */
	private void showDialogBranchMap(String selectBranchName) {
		BranchMapDialogFragment branchMapDialogFragment = BranchMapDialogFragment.newInstance();
		
		// Attach data
		for (BranchesLocationModel branchesModel : branchesList) {
			if(branchesModel.getName().equals(selectBranchName)) {
				branchMapDialogFragment.getArguments().putParcelable("branches", Parcels.wrap(branchesModel));
			}
		}
		branchMapDialogFragment.mContext = mContex;
		
		branchMapDialogFragment.show(getChildFragmentManager(), "BranchMapDialogFragment");
	}
}
