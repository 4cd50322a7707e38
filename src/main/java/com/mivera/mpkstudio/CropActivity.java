/*
 * Loads an image from a URI string passed in the launching intent into a crop view, lets the user
 * rotate, flip and switch between free and square framing, then saves the crop as a new PNG in the
 * cache directory. The crop view reports both the finished load and the finished crop back to this
 * activity, so init must register the listeners before getUri starts the asynchronous load. A
 * failed load shows an error dialog that closes the screen. A saved crop returns its file URI to
 * the caller under the "uri" extra with RESULT_OK.
 */
package com.mivera.mpkstudio;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;

public class CropActivity extends AppCompatActivity implements CropImageView.OnCropImageCompleteListener,CropImageView.OnSetImageUriCompleteListener {
    private CropImageView cropImageView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        init();
        getUri(getIntent());


    }


    private void init(){
        cropImageView=findViewById(R.id.cropImageView);
        cropImageView.setOnCropImageCompleteListener(this);
        cropImageView.setOnSetImageUriCompleteListener(this);

    }

    private void getUri(Intent intent){
        if(intent!=null){
            // The "uri" extra is parsed as given; the load runs asynchronously and reports back
            // through onSetImageUriComplete.
            Uri uri=Uri.parse(getIntent().getStringExtra("uri"));
            cropImageView.setImageUriAsync(uri);
        }
    }

    /**
     * Each call creates a new file in the app cache, named "cropped" plus a generated number and
     * ".png". If the file cannot be created, the error is rethrown unchecked, so the Done click
     * fails instead of saving with no target.
     */
    protected Uri getOutputUri() {
        try {
            return Uri.fromFile(File.createTempFile("cropped", ".png", getCacheDir()));
        } catch (IOException e) {
            throw new RuntimeException("Failed to create temp file for output image", e);
        }
    } 

    public void click(View v){
        switch (v.getId()){
            case R.id.buttonRotateLeft:cropImageView.rotateImage(-90);break;
            case R.id.buttonRotateRight:cropImageView.rotateImage(90);break;
            case R.id.buttonFlipV:cropImageView.flipImageVertically();break;
            case R.id.buttonFlipH:cropImageView.flipImageHorizontally();break;
            // Both requests complete through onCropImageComplete. That callback acts only on a
            // result carrying a URI, which the save to getOutputUri supplies.
            case R.id.buttonDone:
                cropImageView.getCroppedImageAsync();
                cropImageView.saveCroppedImageAsync(getOutputUri());
                break;
            case R.id.ic_free:
                cropImageView.setFixedAspectRatio(false);
                break;
            case R.id.ic_square:
                cropImageView.setAspectRatio(1,1);
                break;
            case R.id.btnClose:finish();
                break;
        }
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        // A result without a URI is ignored and the screen stays open.
        if(result.getUri()!=null){
            Intent i=new Intent(this,Home.class);
            i.putExtra("uri",result.getUri().toString());
            setResult(RESULT_OK,i);
            finish();
        }

    }

    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        if(error!=null){
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Image not loaded!")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            finish();
                        }
                    })
                    .show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }
}
