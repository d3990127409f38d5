/*
 * Fills in address fields for images that the gallery database reports as needing one, by
 * reverse-geocoding their coordinates on a background thread. start collects tasks, checks
 * connectivity and launches a LocationWorker, which drains the shared pendingTasks queue one
 * LocationTask at a time. Each task writes the address parts onto its entity, saves it and counts
 * itself in done; when done reaches total, an event is dispatched through MainThreadDispatcher.
 * When the worker ends, it clears the running flag and posts the listener callback through the
 * handler.
 */
package app.gallery2;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;

import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import app.database2.GalleryDatabase;
import app.model.ImageItem;
import app.model.MainThreadDispatcher;

public class LocationResolver {

    private final Geocoder geocoder;
    private final Vector<LocationTask> pendingTasks = new Vector<>();
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs this resolver, and listener callbacks run there.
     */
    private final Handler handler = new Handler();
    /**
     * total and done are reset by each worker run and updated by its tasks; done is compared with
     * total after every task to detect the last one.
     */
    private int total;
    private int done;
    private final ConnectivityManager connectivity;
    private LocationListener listener;
    private final List<Object> results = new ArrayList<>();
    private boolean running = false;
    /**
     * Volatile so a worker thread sees when start has replaced it and stops between tasks.
     */
    private volatile LocationWorker worker;

    public LocationResolver(Context context) {
        geocoder = new Geocoder(context, context.getResources().getConfiguration().locale);
        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * True if any network reports CONNECTED; false when the connectivity service is unavailable.
     */
    private boolean hasNetwork() {
        if (connectivity == null) return false;
        NetworkInfo[] networkInfos = connectivity.getAllNetworkInfo();
        if (networkInfos.length > 0) {
            for (NetworkInfo info : networkInfos) {
                if (info.getState() == NetworkInfo.State.CONNECTED) return true;
            }
        }
        return false;
    }

    private synchronized boolean isRunning() {
        return running;
    }

    /**
     * The listener receives a copy of results, after which the shared list is emptied; both happen
     * on the handler's thread.
     */
    private void notifyListener() {
        if (listener == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLocationsResolved(new ArrayList<Object>(results));
                results.clear();
            }
        });
    }

    class LocationWorker extends Thread {
        @Override
        public void run() {
            total = pendingTasks.size();
            done = 0;
            try {
                // Ends after the current task when start clears running, when a newer worker takes
                // over, or when the queue is empty; an exception escaping a task or the queue also
                // ends the run.
                while (running && worker == this && !pendingTasks.isEmpty()) {
                    pendingTasks.remove(0).run();
                }
            } catch (Exception ignored) {
            }
            // The listener is notified even when the run stopped early or threw, unless a newer
            // worker has replaced this one.
            if (worker == this) {
                setRunning(false);
                notifyListener();
            }
        }
    }

    /**
     * Wraps each entity returned by queryImagesNeedingAddress in a task, in the order the query
     * returns them.
     */
    private List<LocationTask> collectTasks() {
        List<LocationTask> tasks = new ArrayList<>();
        GalleryDatabase database = GalleryDatabase.getInstance();
        for (ImageEntity e : database.queryImagesNeedingAddress()) {
            LocationTask lt = new LocationTask();
            lt.entity = e;
            tasks.add(lt);
        }
        return tasks;
    }

    private synchronized void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * A call while a worker is active clears the flag and replaces the worker; the old thread
     * checks both between tasks, so it may still finish the task in hand alongside the new worker.
     */
    public void start() {
        if (isRunning()) setRunning(false);
        pendingTasks.clear();
        pendingTasks.addAll(collectTasks());
        // Both early returns leave running false and start no worker, so the listener is not
        // called for this request.
        if (pendingTasks.isEmpty()) return;

        if (!hasNetwork()) return;

        setRunning(true);
        worker = new LocationWorker();
        worker.start();
    }

    public void setListener(LocationListener listener) {
        this.listener = listener;
    }

    public interface LocationListener {
        void onLocationsResolved(List<Object> result);
    }



    /**
     * One reverse-geocoding job for a single entity; entity must be set before run.
     */
    class LocationTask implements Runnable {
        public ImageEntity entity;

        /**
         * Persists the updated entity, then counts the task; e.g. with total 3, the third
         * completed task dispatches ImageItem.of(0).
         */
        private void finishTask() {
            GalleryDatabase.getInstance().updateImage(entity);
            done ++;
            if (done == total) {
                MainThreadDispatcher.getInstance().dispatch(ImageItem.of(0));
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null) return false;
            if (getClass() != o.getClass()) return false;
            LocationTask locationItem = (LocationTask) o;
            // Two tasks are equal when their entities have the same data path; both entities must
            // be non-null.
            return entity.getDataPath().equals(locationItem.entity.getDataPath());
        }

        @Override
        public void run() {
            try {
                // Asks the platform geocoder for at most one address at the entity's coordinates;
                // a null or empty answer, or any exception, still counts the task as done.
                List<Address> addresses = geocoder.getFromLocation(entity.getLatitude(), entity.getLongitude(),
                        1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    StringBuilder sb = new StringBuilder();
                    String country = address.getCountryName();
                    String state = address.getAdminArea();
                    String county = address.getSubAdminArea();
                    String locality = address.getLocality();
                    String subLocality = address.getSubLocality();

                    String throughfare = address.getThoroughfare();
                    // value becomes the short address: the first non-empty of county, locality,
                    // state and country; e.g. county null and locality "Springfield" give
                    // "Springfield".
                    String value = county != null ? county : null;
                    if (TextUtils.isEmpty(value) && locality != null) value = locality;
                    if (TextUtils.isEmpty(value) && state != null) value = state;
                    if (TextUtils.isEmpty(value) && country != null) value = country;
                    // The full address joins the parts that are present from most to least
                    // specific, with commas and no spaces; e.g. thoroughfare "Main St", locality
                    // "Springfield" and country "Freedonia" give "Main St,Springfield,Freedonia".
                    // Each present part is also stored in its own field on the entity.
                    if (!TextUtils.isEmpty(throughfare)) {
                        sb.append(throughfare);
                        entity.setAddrThoroughfare(throughfare);
                    }
                    if (!TextUtils.isEmpty(subLocality)) {
                        if (!TextUtils.isEmpty(sb)) sb.append(",");
                        sb.append(subLocality);
                        entity.setAddrSubLocality(subLocality);
                    }
                    if (!TextUtils.isEmpty(locality)) {
                        if (!TextUtils.isEmpty(sb)) sb.append(",");
                        sb.append(locality);
                        entity.setAddrLocality(locality);
                    }
                    if (!TextUtils.isEmpty(county)) {
                        if (!TextUtils.isEmpty(sb)) sb.append(",");
                        sb.append(county);
                        entity.setAddrSubAdminArea(county);
                    }
                    if (!TextUtils.isEmpty(state)) {
                        if (!TextUtils.isEmpty(sb)) sb.append(",");
                        sb.append(state);
                        entity.setAddrAdminArea(state);
                    }
                    if (!TextUtils.isEmpty(country)) {
                        if (!TextUtils.isEmpty(sb)) sb.append(",");
                        sb.append(country);
                        entity.setAddrCountry(country);
                    }
                    // When no part is present, the task is not saved but still counts as done.
                    if (!TextUtils.isEmpty(sb) && !"unknow_address".equals(sb.toString())) {
                        entity.setFullAddress(sb.toString());
                        // A result with only a thoroughfare or sub-locality sets the full address
                        // but leaves the short one untouched.
                        if (!TextUtils.isEmpty(value)) {
                            entity.setAddress(value);
                        }

                        finishTask();
                    } else {
                        done ++;
                        if (done == total) {
                            MainThreadDispatcher.getInstance().dispatch(ImageItem.of(0));
                        }
                    }
                } else {
                    done ++;
                    if (done == total) {
                        MainThreadDispatcher.getInstance().dispatch(ImageItem.of(0));
                    }
                }
            } catch (Exception e) {
                done ++;
                if (done == total) {
                    MainThreadDispatcher.getInstance().dispatch(ImageItem.of(0));
                }
            }
        }

    }


}
