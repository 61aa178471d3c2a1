/*
 * Shows and edits the signed-in user's profile, keeping the views, shared preferences and a cached
 * picture in step. On creation a background task fetches the record for the stored user id, fills
 * a read-only and an editable copy of each field, and loads the picture from a cache file or by
 * download. Touches on the editable picture drag, pinch-scale and rotate one shared Matrix, and a
 * picked image is scaled to a width of 300. Submitting copies the editable fields into fields of
 * the fragment and posts them with the picture as a form-encoded request. A non-empty reply
 * switches the screen back to read-only and caches the picture.
 */
package com.fenbero.sportsatlantis;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own touch listener for the editable picture, so the gesture state (matrix,
 * mode, start, mid, oldDist, rotate) is kept in fields of the fragment and persists between touch
 * events.
 */
public class profile_fragment extends Fragment implements View.OnTouchListener {
    /**
     * name, add_mobile, address and email are filled by SubmitClickListener just before an upload;
     * number is the "userid" preference; matrixserver and imagematrixmobile come from the fetched
     * profile; ConvertImage holds the base64 JPEG or the placeholder "a".
     */
    String name, email, address, number, add_mobile, matrixserver, imagematrixmobile, ConvertImage;
    SharedPreferences settings;
    SharedPreferences.Editor prefedit;
    Button submit,changedata,changeimg;
    /**
     * Fields ending in "t" are the read-only copies, made non-typeable in onCreateView; the others
     * make up the editable form shown by ChangeDataClickListener.
     */
    EditText ename,eadd_mobile,eaddress,eemail,enamet,eadd_mobilet,eaddresst,eemailt;
    LinearLayout user_data_formt,user_data_form;
    /**
     * profilepic is the editable, touchable picture, profilepict the read-only one, and
     * top_profile_image sits in the navigation drawer header; each new bitmap is set on all three.
     */
    ImageView profilepic,profilepict,top_profile_image;
    ProgressDialog progressDialog;
    CardView view2;
    LinearLayout imglinearparent,circleparent;
    BitmapFactory.Options options;
    /**
     * matrix is the live gesture transform; savedMatrix is a snapshot taken when a gesture starts,
     * and each move rebuilds matrix from it, so movements do not pile up from event to event.
     */
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    /**
     * Set to 1 when the user chooses to change the picture and back to 0 after a successful
     * upload; image bytes are sent only while it is 1.
     */
    Integer imagechanged = 0;
    // We can be in one of these 3 states
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    /**
     * DRAG is entered on the first finger down and ZOOM on a second finger; any finger lifting
     * returns to NONE.
     */
    int mode = NONE;
    // Remember some things for zooming
    PointF start = new PointF();
        PointF mid = new PointF();
    /**
     * Finger spacing when the second finger went down; the zoom factor is the current spacing
     * divided by this.
     */
    float oldDist = 1f;
    /**
     * One-element array holding the finger angle in degrees at the moment the second finger went
     * down, the baseline for rotation.
     */
    float[] rotate = new float[1];
    /**
     * Form keys for the upload request: ImageName carries the fixed value "profile_image" and
     * ImagePath the base64 image or "a".
     */
    String ImageName = "image_name" ;
    String ImagePath = "image_path" ;
    String main_width;
    /**
     * Endpoint for the profile update POST built in ImageUploadToServerFunction.
     */
    String ServerUploadPath ="https://www.appserver.example/update.php";
    /**
     * Read by bufferedWriterDataFN: while true, the next pair is written without a leading "&",
     * and the flag is then set to false.
     */
    boolean check = true;
    /**
     * Form keys for the profile text fields in the upload request.
     */
    String hadd_mobile="add_mobile";
    String haddress="address";
    String hemail="email";
    String hname="name";
    NavigationView navigationView;
    private static final String TAG = "Touch";
    /**
     * instr reads and writes cached picture files; getprofile is kept so onDestroyView can cancel
     * the fetch.
     */
    CacheStore instr;
    GetProfile getprofile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The user id is read once here; if the preference is missing it stays null and is still
        // sent in both requests.
        settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefedit = settings.edit();
        number = settings.getString("userid",null);

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(
                R.layout.fragment_profile_fragment, container, false);
        view2 = rootView.findViewById(R.id.view2);
        imglinearparent = rootView.findViewById(R.id.imglinearparent);
        circleparent = rootView.findViewById(R.id.circleparent);
        options = new BitmapFactory.Options();
        options.inScaled = false;

        // Runs after layout, when imglinearparent has a measured width; read earlier, the width
        // would be 0 and the card would get no size.
        view2.post(new Runnable() {
            @Override
            public void run() {
                // Square card of half the parent's width, drawn as a circle
                int width = imglinearparent.getWidth();
               // width - width/2 rounds the half up, e.g. 721 gives 721 - 360 = 361; a radius of
               // half the side turns the square card into a circle.
               int b = width  - (width / 2 );
                view2.setLayoutParams(new LinearLayout.LayoutParams(b, b));
                view2.setRadius(b / 2);
            }
        });
        // The drawer header belongs to the activity, not to this layout, so its image view is
        // found through the activity's NavigationView.
        navigationView = (NavigationView)getActivity().findViewById(R.id.nav_view);
        View hView =  navigationView.getHeaderView(0);

        changeimg = (Button) rootView.findViewById(R.id.changeimg);
        changedata = (Button) rootView.findViewById(R.id.changedata);
        user_data_formt = (LinearLayout) rootView.findViewById(R.id.user_data_formt);
        user_data_form = (LinearLayout) rootView.findViewById(R.id.user_data_form);
        top_profile_image = (ImageView) hView.findViewById(R.id.top_profile_image);

        ename = (EditText) rootView.findViewById(R.id.name);
        eadd_mobile = (EditText) rootView.findViewById(R.id.mobile);
        eaddress = (EditText) rootView.findViewById(R.id.address);
        eemail = (EditText) rootView.findViewById(R.id.email);
        enamet = (EditText) rootView.findViewById(R.id.namet);
        submit = (Button) rootView.findViewById(R.id.submit);
        eadd_mobilet = (EditText) rootView.findViewById(R.id.mobilet);
        eaddresst = (EditText) rootView.findViewById(R.id.addresst);
        eemailt = (EditText) rootView.findViewById(R.id.emailt);
        profilepic = (ImageView) rootView.findViewById(R.id.profilepic);
        profilepict = (ImageView) rootView.findViewById(R.id.profilepict);
        profilepict.setScaleType(ImageView.ScaleType.FIT_XY);
        // onPostExecute of the fetch runs on the main thread only after this method returns, so
        // every view it fills has already been found by then.
        getprofile = new GetProfile();
        getprofile.execute();
        submit = (Button) rootView.findViewById(R.id.submit);
        submit.setOnClickListener(new SubmitClickListener());
        changedata = (Button) rootView.findViewById(R.id.changedata);
        changedata.setOnClickListener(new ChangeDataClickListener());
        // TYPE_NULL keeps the soft keyboard away, so the read-only copies show their values but
        // cannot be typed into.
        enamet.setInputType(InputType.TYPE_NULL);
        eadd_mobilet.setInputType(InputType.TYPE_NULL);
        eaddresst.setInputType(InputType.TYPE_NULL);
        eemailt.setInputType(InputType.TYPE_NULL);
        // Only profilepic gets the gesture listener; onTouch casts its view to ImageView on that
        // basis.
        profilepic.setOnTouchListener(this);
        changeimg = (Button) rootView.findViewById(R.id.changeimg);
        changeimg.setOnClickListener(new ChangeImageClickListener());
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // a reply after this has no form to fill, and its dialog goes with the screen
        getprofile.cancel(false);
        getprofile.progressDialog.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any OK result is handled as the picture picked
        // through ChangeImageClickListener.
        if (resultCode == Activity.RESULT_OK) {
            Uri selectedImage = data.getData();
            InputStream ims = null;
            try {
                ims = getActivity().getContentResolver().openInputStream(selectedImage);
                Bitmap bi = BitmapFactory.decodeStream(ims);
                ims.close();
                // a file that is no picture leaves the picture as it was
                if (bi == null) return;
                // Scale to a width of 300 keeping the aspect ratio
                int reWidth = 300;
                int h = bi.getHeight();
                int w = bi.getWidth();
                float ratio = (float) w / reWidth;
                float reHeight = h / ratio;

                Bitmap resized = Bitmap.createScaledBitmap(bi, reWidth ,(int)reHeight, true);
                System.out.println(resized.getHeight()+"selectedImage"+resized.getWidth());
                System.out.println("profilepic"+profilepic.getWidth());
                // Clears any background placeholder so only the new bitmap shows in the editable
                // picture.
                profilepic.setBackgroundDrawable(null);
                profilepic.setImageBitmap(resized);
                profilepict.setImageBitmap(resized);
                top_profile_image.setImageBitmap(resized);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Encodes the picture on the main thread before the request starts: the current bitmap of
     * profilepic is compressed to JPEG at quality 100 and base64-encoded, or "a" is used when
     * there is no drawable. A local AsyncTask then posts the form and updates the screen with the
     * reply.
     */
    public void ImageUploadToServerFunction(){


        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
if(profilepic.getDrawable()!=null) {
    // The cast relies on the drawable being a BitmapDrawable, which holds for pictures set through
    // setImageBitmap in this class.
    Bitmap bitmap = ((BitmapDrawable) profilepic.getDrawable()).getBitmap();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);

    byte[] byteArray = byteArrayOutputStream.toByteArray();

    ConvertImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
}
else{
    ConvertImage = "a";
}
        // The local task reads name, email, matrix and the other fragment fields when it runs, so
        // it sends the values copied in by SubmitClickListener.
        class AsyncTaskUploadClass extends AsyncTask<Void,Void,String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Neither cancelable nor cancelable on touch outside, so the user waits until the
                // reply arrives.
                progressDialog = ProgressDialog.show(getActivity(),"Updating Profile!","Please Wait",false,false);
            }

            @Override
            protected void onPostExecute(String string1) {

                super.onPostExecute(string1);
                progressDialog.dismiss();
                // no reply: the form stays open and nothing is kept as saved
                if (string1.isEmpty()) {
                    Toast.makeText(getActivity(), "Kindly check your internet connection and retry", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(getActivity(), string1, Toast.LENGTH_SHORT).show();

                // The current time in milliseconds is used as the name for the new cache file.
                String timestamp = Long.toString(System.currentTimeMillis());

                // Back to read-only mode: the read-only form shows and the editable form and
                // submit button are hidden.
                user_data_formt.setVisibility(View.VISIBLE);
                user_data_form.setVisibility(View.GONE);
                submit.setVisibility(View.GONE);

                Bitmap b = ((BitmapDrawable)profilepic.getDrawable()).getBitmap();
                instr = new CacheStore();
                // Stores the name of the saved cache file, so the next profile load can show the
                // picture from disk without downloading it.
                prefedit.putString("imagecache", instr.saveCacheFile(timestamp, ((BitmapDrawable)profilepic.getDrawable()).getBitmap()));
                prefedit.putString("imagematrix",matrix.toString());
                prefedit.putString("email", email);
                prefedit.putString("imagematrixmobile", imagematrixmobile);
                // The editable picture's on-screen width is saved with the matrix, because the
                // matrix's translate and scale values are only meaningful relative to that width.
                prefedit.putString("main_width",Integer.toString(profilepic.getWidth()));
                prefedit.apply();
                top_profile_image.setImageBitmap(b);
                profilepic.setVisibility(View.GONE);
                changeimg.setVisibility(View.GONE);
                profilepict.setVisibility(View.VISIBLE);
                imagechanged = 0;

            }

            @Override
            protected String doInBackground(Void... params) {

                ImageProcessClass imageProcessClass = new ImageProcessClass();

                HashMap<String,String> HashMapParams = new HashMap<String,String>();

                HashMapParams.put(ImageName, "profile_image");
                HashMapParams.put(haddress, address);
                HashMapParams.put(hname, name);
                HashMapParams.put(hemail, email);
                HashMapParams.put("number", number);
                HashMapParams.put(hadd_mobile, add_mobile);
                // The matrix is sent as Matrix.toString text, "Matrix{[a, b, c][d, e, f][g, h,
                // i]}", together with the view width it applies to.
                HashMapParams.put("imagematrix",matrix.toString());
                HashMapParams.put("main_width",Integer.toString(profilepic.getWidth()));

                Matrix matrix1;
                matrix1 = new Matrix();
                float[] f = new float[9];

                // Stripping the wrapper and turning "][" into "," leaves nine comma-separated
                // values in row-major order; Float.parseFloat trims the spaces left after each
                // comma.
                String l = matrix.toString().replace("Matrix{[","").replace("][",",").replace("]}","");
                String[] Arr = l.split(",");

                for(int i=0;i<Arr.length;i++)
                {if(i ==2 || i ==5 || i ==0 || i ==4) {
                    try {
                        // If a value does not parse, its slot keeps the default 0.
                        f[i] = Float.parseFloat(Arr[i]) / ((float) profilepic.getWidth() / top_profile_image.getWidth() );
                    } catch (NumberFormatException e) {
                    }
                } else {
                    f[i] = Float.parseFloat(Arr[i]);

                }

                }



                matrix1.setValues(f);

                // Sends the pixel width of the bitmap itself, e.g. 300 for a picked image,
                // alongside the on-screen width sent above.
                HashMapParams.put("imagematrixmobile",Integer.toString(((BitmapDrawable) profilepic.getDrawable()).getBitmap().getWidth()));
                // The key is always present: it carries the encoded image only after the user
                // chose to change it, and "a" otherwise.
                if(profilepic.getDrawable()!=null && imagechanged == 1)
                    HashMapParams.put(ImagePath, ConvertImage);
                else{
                    HashMapParams.put(ImagePath, "a");

                }
                System.out.println(HashMapParams.toString());
                // Blocking network call, which is why it runs in doInBackground.
                return imageProcessClass.ImageHttpRequest(ServerUploadPath, HashMapParams);
            }
        }
        new AsyncTaskUploadClass().execute();
    }

    public class ImageProcessClass{

        /**
         * Sends PData as a UTF-8 form-encoded POST body with 19-second connect and read timeouts.
         * On HTTP 200 it returns the response lines joined without newlines; on any other status
         * or any exception it returns an empty string.
         */
        public String ImageHttpRequest(String requestURL,HashMap<String, String> PData) {

            StringBuilder stringBuilder = new StringBuilder();

            try {
                URL url;
                HttpURLConnection httpURLConnectionObject ;
                OutputStream OutPutStream ;
                BufferedWriter bufferedWriterObject ;
                BufferedReader bufferedReaderObject ;
                int RC ;

                url = new URL(requestURL);

                httpURLConnectionObject = (HttpURLConnection) url.openConnection();

                httpURLConnectionObject.setReadTimeout(19000);

                httpURLConnectionObject.setConnectTimeout(19000);

                httpURLConnectionObject.setRequestMethod("POST");

                httpURLConnectionObject.setDoInput(true);

                httpURLConnectionObject.setDoOutput(true);

                OutPutStream = httpURLConnectionObject.getOutputStream();

                bufferedWriterObject = new BufferedWriter(new OutputStreamWriter(OutPutStream, "UTF-8"));

                // The whole body is built by bufferedWriterDataFN before anything is written.
                bufferedWriterObject.write(bufferedWriterDataFN(PData));

                bufferedWriterObject.flush();

                bufferedWriterObject.close();

                OutPutStream.close();

                // getResponseCode waits for the server to answer, so the body must be fully
                // written and closed before this point.
                RC = httpURLConnectionObject.getResponseCode();

                if (RC == HttpURLConnection.HTTP_OK) {

                    bufferedReaderObject = new BufferedReader(new InputStreamReader(httpURLConnectionObject.getInputStream()));

                    // A fresh builder, so only the response text is returned.
                    stringBuilder = new StringBuilder();

                    String RC2;

                    while ((RC2 = bufferedReaderObject.readLine()) != null){

                        stringBuilder.append(RC2);
                    }
                    bufferedReaderObject.close();
                }
                httpURLConnectionObject.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return stringBuilder.toString();
        }

        /**
         * Builds key=value pairs joined by "&", each part URL-encoded as UTF-8 so spaces become
         * "+" and reserved characters are percent-escaped, in the map's iteration order.
         */
        private String bufferedWriterDataFN(HashMap<String, String> HashMapParams) throws UnsupportedEncodingException {

            StringBuilder stringBuilderObject;

            stringBuilderObject = new StringBuilder();

            for (Map.Entry<String, String> KEY : HashMapParams.entrySet()) {

                // The shared check flag decides whether "&" goes in front of this pair.
                if (check)

                    check = false;
                else
                    stringBuilderObject.append("&");

                stringBuilderObject.append(URLEncoder.encode(KEY.getKey(), "UTF-8"));

                stringBuilderObject.append("=");

                stringBuilderObject.append(URLEncoder.encode(KEY.getValue(), "UTF-8"));
            }

            return stringBuilderObject.toString();
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The cast assumes the listener is attached only to an ImageView, as it is in
        // onCreateView.
        ImageView view = (ImageView) v;
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        dumpEvent(event);
        // Handle touch events here...

        float scale;
        float[] pt = new float[4];


        // ACTION_MASK strips the pointer-index bits, so a second finger going down matches
        // ACTION_POINTER_DOWN whatever its index.
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {    case MotionEvent.ACTION_DOWN:
            savedMatrix.set(matrix);
            start.set(event.getX(), event.getY());
            Log.d(TAG, "mode=DRAG" ); // write to LogCat
            mode = DRAG;
            break;
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture; a remaining finger does not resume dragging
            // until a new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                Log.d(TAG, "mode=NONE" );
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // Spacing of 10 pixels or less does not start zooming, which keeps newDist/oldDist
                // from dividing by a near-zero distance.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }
                pt[0] = event.getX(0);
                pt[1] = event.getX(1);
                pt[2] = event.getY(0);
                pt[3] = event.getY(1);
                // The angle at the start of the pinch; each move rotates by the difference from
                // it.
                rotate[0] = rotation(event);
                break;

            case MotionEvent.ACTION_MOVE:

                if (mode == DRAG)
                {
                    // The translation is the total offset since touch-down: down at (100,100) and
                    // now at (130,90) gives postTranslate(30, -10).
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY()
                            - start.y); // create the transformation in the matrix
                    // of points
                }
                else if (mode == ZOOM && event.getPointerCount() == 2){
// pinch zooming
                    float newDist = spacing(event);
                    matrix.set(savedMatrix);
                    if (newDist > 10f)
                    {
                        // Spreading from 200 to 300 pixels gives 1.5, scaling around the pinch
                        // midpoint.
                        scale = newDist / oldDist; // setting the scaling of the
// matrix...if scale > 1 means
// zoom in...if scale < 1 means
// zoom out
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                    if (pt !=null)
                    {
                        // Rotation relative to the pinch start, e.g. 10 degrees at start and 40
                        // now rotates 30 degrees around the view's centre.
                        float r = rotation(event) - rotate[0];
                        matrix.postRotate(r, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
                    }
                }
                break;
        }
        // After each event the matrix is re-read from its text form and its scale and translation
        // are rescaled to the header's width, as in the upload.
        top_profile_image.setScaleType(ImageView.ScaleType.FIT_XY);
        Matrix matrix1;
        matrix1 = new Matrix();
        float[] f = new float[9];

        String l = matrix.toString().replace("Matrix{[","").replace("][",",").replace("]}","");
        String[] Arr = l.split(",");

        for(int i=0;i<Arr.length;i++)
    {if(i ==2 || i ==5 || i ==0 || i ==4) {
        try {
            f[i] = Float.parseFloat(Arr[i]) / ((float) view.getWidth() / top_profile_image.getWidth() );
        } catch (NumberFormatException e) {
        }
    } else {
        f[i] = Float.parseFloat(Arr[i]);

    }

    }


        matrix1.setValues(f);
        Bitmap scaleBitmap = profilepict.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) profilepict.getDrawable()).getBitmap() : null;


        // Returning true keeps the event stream coming, so MOVE and UP events for this gesture
        // reach this listener.
        return true; // indicate event was handled

    }

    /** Show an event in the LogCat view, for debugging */
    private void dumpEvent(MotionEvent event) {
        // Labels indexed by the masked action code, used only in the debug log line.
        String names[] = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,
                "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
        StringBuilder sb = new StringBuilder();
        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        sb.append("event ACTION_" ).append(names[actionCode]);
        if (actionCode == MotionEvent.ACTION_POINTER_DOWN
                || actionCode == MotionEvent.ACTION_POINTER_UP) {
            sb.append("(pid " ).append(
                    action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
            sb.append(")" );
        }
        sb.append("[" );
        for (int i = 0; i < event.getPointerCount(); i++) {
            sb.append("#" ).append(i);
            sb.append("(pid " ).append(event.getPointerId(i));
            sb.append(")=" ).append((int) event.getX(i));
            sb.append("," ).append((int) event.getY(i));
            if (i + 1 < event.getPointerCount())
                sb.append(";" );
        }
        sb.append("]" );
        Log.d(TAG, sb.toString());
    }

    /*
           * --------------------------------------------------------------------------
           * Method: rotation Parameters: MotionEvent Returns: float Description:
           * calculates the degree of rotation
           * --------------------------------------------------------------------------
           */

    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        // atan2 of the vector from finger 1 to finger 0, in degrees from -180 to 180; dx = 10 and
        // dy = 10 give 45.
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    // Used later for determining zoom
    /*
           * --------------------------------------------------------------------------
           * Method: spacing Parameters: MotionEvent Returns: float Description:
           * checks the spacing between the two fingers on touch
           * --------------------------------------------------------------------------
           */

    private float spacing(MotionEvent event)
    { float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // Straight-line distance between the first two pointers, e.g. offsets 3 and 4 give 5; only
        // called while at least two pointers are down.
        return (float) Math.sqrt(x * x + y * y);
    }
    // Used later to determine location of touch event

    /*
           * --------------------------------------------------------------------------
           * Method: midPoint Parameters: PointF object, MotionEvent Returns: float
           * Description: calculates the midpoint between the two fingers
           * --------------------------------------------------------------------------
           */

    private void midPoint(PointF point, MotionEvent event) {
        // The point halfway between the first two pointers, e.g. (100,200) and (300,400) give
        // (200,300), stored in the given PointF.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
    /**
     * Fetches the profile: the background step posts the user id as JSON through httpostx and
     * returns the raw reply. The main-thread step parses the nested "contacts" object, stores the
     * image settings in preferences, fills both forms and loads the picture. A reply too short to
     * parse shows an alert instead.
     */
    private class GetProfile extends AsyncTask<Void, Void, String> {

        String sporttype,datetype, datas,pathimg;
        String Name;
        String emailid;
        String add_mob;

        JSONArray contactsa;
        String jsonStr;
        String address;

        JSONObject jsonObj;
        JSONArray names;
        HashMap contacts;
        ProgressDialog progressDialog;
        Integer showerror = 1;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            // Unlike the upload dialog, this one can be dismissed with back, without stopping the
            // fetch.
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Making a request to url and getting response

            httpostx sh = new httpostx();



            JSONObject jsonParam = new JSONObject();
            try {
                // put throws JSONException only for invalid values; a null user id becomes a null
                // entry in the request object.
                jsonParam.put("userid", number);
                // Making a request to url and getting response
                jsonStr = sh.makeServiceCall("https://www.appserver.example/users/get.php", jsonParam);

                // Replies shorter than 35 characters are not parsed at all.
                if(jsonStr!=null && jsonStr.length()>=35) {

                    jsonObj = new JSONObject(jsonStr);


                    // "contacts" holds a JSON object written as a string, so it is parsed a second
                    // time.
                    JSONObject items = new JSONObject(jsonObj.getString("contacts"));
                    Name = items.getString("name");
                    add_mob = items.getString("add_mobile");
                    address = items.getString("address");

                    emailid = items.getString("email");
                    pathimg = items.getString("path");


                }
            } catch (final JSONException e) {
                Log.e("ContentValues", "Json parsing error: " + e.getMessage());
            }

            // The raw reply is returned even when parsing failed; onPostExecute reads the jsonStr
            // field, which holds the same value.
            return jsonStr;
        }
        @Override
        protected void onPostExecute(String jsonvals) {
            JSONArray items = new JSONArray();
            String timestamp = Long.toString(System.currentTimeMillis());
        super.onPostExecute(jsonvals);
          progressDialog.dismiss();
            try {
                // Same 35-character rule as in the background step; shorter or null replies go to
                // the alert branch.
                if(jsonStr!=null && jsonStr.length()>=35) {

                    jsonObj = new JSONObject(jsonStr);
                    JSONObject itemz = new JSONObject(jsonObj.getString("contacts"));
                    Name = itemz.getString("name");
                    add_mob = itemz.getString("add_mobile");
                    address = itemz.getString("address");
                    emailid = itemz.getString("email");
                    pathimg = itemz.getString("path");
                    matrixserver = itemz.getString("imagematrix");
                    main_width = itemz.getString("main_width");
                    // getString throws JSONException if any key is absent, which skips everything
                    // below, so neither the preferences nor the forms are updated.
                    imagematrixmobile = itemz.getString("imagematrixmobile");

                    // apply updates the in-memory preferences at once, so the reads of "image" and
                    // "imagecache" below already see these values.
                    prefedit.putString("image", pathimg);
                    prefedit.putString("email", itemz.getString("email"));
                    prefedit.putString("imagematrix",matrixserver);
                    prefedit.putString("imagematrixmobile", imagematrixmobile);
                    prefedit.putString("main_width",main_width);
                    prefedit.apply();
                    ename.setText(Name);
                    eaddress.setText(address);
                    eemail.setText(emailid);
                    eadd_mobile.setText(add_mob);
                    enamet.setText(Name);
                    eaddresst.setText(address);
                    eemailt.setText(emailid);
                    eadd_mobilet.setText(add_mob);



                    String path = settings.getString("image",null);
                    String cach = settings.getString("imagecache",null);
                    instr = new CacheStore();





                    top_profile_image.setScaleType(ImageView.ScaleType.FIT_XY);
                    profilepict.setScaleType(ImageView.ScaleType.FIT_XY);
                    profilepic.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Paths of 6 characters or fewer are treated as no picture, and the
                    // placeholder pictures stay as they are.
                    if(pathimg.length() >6){
                if(path.equals(pathimg)) {
                    // Reads the cached bitmap only if a cache file name was stored; a null result
                    // leads to a download.
                    Bitmap bit = cach == null ? null : instr.getCacheFile(cach);

                    if (bit == null) {


                            // Picasso loads the picture into profilepict asynchronously; onSuccess
                            // copies the bitmap to the other two views and saves it as a cache
                            // file for the next load.
                            Picasso.with(getContext()).load("https://www.appserver.example/" + pathimg).into(profilepict, new Callback() {
                                @Override
                                public void onSuccess() {


                                    float[] f;
                                    Matrix matrix1;
                                    matrix1 = new Matrix();
                                    f = new float[9];
                                    float[] fs = new float[9];
                                    // matrixserver is the stored Matrix.toString text, split into
                                    // nine values the same way as in the upload.
                                    String l = matrixserver.replace("Matrix{[", "").replace("][", ",").replace("]}", "");
                                    String[] Arr = l.split(",");

                                    Bitmap bitmap = ((BitmapDrawable) profilepict.getDrawable()).getBitmap();
                                    String timestamp = Long.toString(System.currentTimeMillis());
                                    prefedit.putString("imagecache", instr.saveCacheFile(timestamp, ((BitmapDrawable) profilepict.getDrawable()).getBitmap()));
                                    prefedit.apply();
                                    profilepic.setBackgroundDrawable(null);
                                    profilepict.setBackgroundDrawable(null);
                                    profilepic.setImageBitmap(bitmap);
                                    profilepict.setImageBitmap(bitmap);
                                    top_profile_image.setBackgroundDrawable(null);
                                    top_profile_image.setImageBitmap(bitmap);
                                    Bitmap bitmapScale = ((BitmapDrawable) top_profile_image.getDrawable()).getBitmap();
                                    Bitmap scaleBitmap = ((BitmapDrawable) profilepic.getDrawable()).getBitmap();

                                    for (int i = 0; i < Arr.length; i++) {

                                        if (i == 2 || i == 5 || i == 0 || i == 4) {
                                            try {

                                                // Scale and translation entries are rescaled by the
                                                // display-to-header width ratio, as in onTouch.
                                                fs[i] = Float.parseFloat(Arr[i]) / ((float) profilepict.getWidth() / top_profile_image.getWidth());

                                            } catch (NumberFormatException e) {
                                                // A value that does not parse ends the callback; the
                                                // pictures are set by then, but no further entries
                                                // are read.
                                                return;
                                            }
                                        } else {
                                            fs[i] = Float.parseFloat(Arr[i]);

                                        }
                                        f[i] = Float.parseFloat(Arr[i]);
                                    }


                                    matrix1.setValues(fs);
                                    new Matrix().setValues(f);
                                }

                                @Override
                                public void onError() {

                                }

                            });
                        } else {


                            float[] f = new float[9];
                            Matrix matrix1;
                            matrix1 = new Matrix();

                            float[] fs = new float[9];
                            String l = matrixserver.replace("Matrix{[", "").replace("][", ",").replace("]}", "");
                            String[] Arr = l.split(",");
                            // Cache hit: the saved bitmap goes into all three views with no
                            // network request.
                            profilepic.setBackgroundDrawable(null);
                            profilepic.setImageBitmap(bit);
                            profilepict.setBackgroundDrawable(null);
                            profilepict.setImageBitmap(bit);
                            top_profile_image.setBackgroundDrawable(null);
                            top_profile_image.setImageBitmap(bit);
                            Bitmap bitmapScale = ((BitmapDrawable) top_profile_image.getDrawable()).getBitmap();
                            Bitmap scaleBitmap = ((BitmapDrawable) profilepic.getDrawable()).getBitmap();
                            for (int i = 0; i < Arr.length; i++) {

                                if (i == 2 || i == 5 || i == 0 || i == 4) {
                                    try {

                                        fs[i] = Float.parseFloat(Arr[i]) / ((float) profilepict.getWidth() / top_profile_image.getWidth());

                                    } catch (NumberFormatException e) {
                                        return;
                                    }
                                } else {
                                    fs[i] = Float.parseFloat(Arr[i]);

                                }
                                f[i] = Float.parseFloat(Arr[i]);
                            }
                            matrix1.setValues(fs);
                            new Matrix().setValues(f);

                        }
                    } else{
                        // Downloads the picture as in the cache-miss branch, but this callback
                        // saves no cache file.
                        Picasso.with(getContext()).load("https://www.appserver.example/"+ pathimg).into(profilepict, new Callback() {
                            @Override
                            public void onSuccess() {


                                float[] f;
                                Matrix matrix1;
                                matrix1 = new Matrix();
                                f = new float[9];
                                float[] fs = new float[9];
                                String l = matrixserver.replace("Matrix{[","").replace("][",",").replace("]}","");
                                String[] Arr = l.split(",");

                                Bitmap bitmap = ((BitmapDrawable) profilepict.getDrawable()).getBitmap();
                                profilepic.setBackgroundDrawable(null);
                                profilepic.setImageBitmap(bitmap);
                                profilepict.setBackgroundDrawable(null);
                                profilepict.setImageBitmap(bitmap);
                                top_profile_image.setBackgroundDrawable(null);
                                top_profile_image.setImageBitmap(bitmap);
                                Bitmap bitmapScale = ((BitmapDrawable) top_profile_image.getDrawable()).getBitmap();
                                Bitmap scaleBitmap = ((BitmapDrawable) profilepic.getDrawable()).getBitmap();
                                for(int i =0; i  < Arr.length ; i++) {

                                    if(i ==2 || i ==5 || i ==0 || i ==4) {
                                        try {

                                            fs[i] = Float.parseFloat(Arr[i]) / ((float)profilepict.getWidth() / top_profile_image.getWidth() );

                                        } catch (NumberFormatException e) {
                                            return;
                                        }
                                    } else {
                                        fs[i] = Float.parseFloat(Arr[i]);

                                    }
                                    f[i] = Float.parseFloat(Arr[i]);
                                }
                                matrix1.setValues(fs);
                                new Matrix().setValues(f);
                            }
                            @Override
                            public void onError() {

                            }

                        });


                    }}

                }
                else{
                    // The Handler is created on the main thread, so the alert is shown there after
                    // a 2-second delay.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            alertshow alert = new alertshow();
                            // The alert cannot be dismissed with back or by touching outside.
                            alert.setCancelable(false);
                            alert.show(getActivity().getSupportFragmentManager(),"content");

                        }
                    }, 2000);

                }
            } catch (final JSONException e) {
                Log.e("ContentValues", "Json parsing error: " + e.getMessage());
            }
        }

    }
    /**
     * Marks the picture as changed and switches to the editable picture before opening the picker;
     * the choice arrives in onActivityResult. The flag stays 1 even if the picker is cancelled, so
     * the current picture is then sent on submit.
     */
    class ChangeImageClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            profilepict.setVisibility(View.GONE);
            profilepic.setVisibility(View.VISIBLE);
            imagechanged = 1;
            Intent intent = new Intent();
// Show only images, no videos or anything else
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
// Always show the chooser (if there are multiple options available)
            startActivityForResult(Intent.createChooser(intent, "Choose Picture"), 1);
        }
    }
    /**
     * Copies the editable fields into the fragment fields that the upload task reads, then starts
     * the upload.
     */
    class SubmitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            name = ename.getText().toString();
            add_mobile = eadd_mobile.getText().toString();
            address = eaddress.getText().toString();
            email = eemail.getText().toString();

            ImageUploadToServerFunction();

        }
    }
    /**
     * Enters edit mode by showing the editable form, the submit button, the editable picture and
     * the change-image button; the picture is not marked as changed here.
     */
    class ChangeDataClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            user_data_formt.setVisibility(View.GONE);
            user_data_form.setVisibility(View.VISIBLE);
            submit.setVisibility(View.VISIBLE);
            profilepict.setVisibility(View.GONE);
            profilepic.setVisibility(View.VISIBLE);
            changeimg.setVisibility(View.VISIBLE);

        }
    }
}
