/*
 * Collects a hand-drawn signature in SignatureView and returns it to the caller as PNG bytes. The
 * save button checks isEmpty, which turns false only after a move or lift event has drawn a line.
 * It then renders the view through getBitmap and finishes with the result intent.
 */
package com.fentevo.arcosecare.base.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fentevo.arcosecare.R;

import java.io.ByteArrayOutputStream;

/**
 * The user signs with a finger. Save returns RESULT_OK with "status" = "done" and "draw" = the
 * signature as PNG bytes; saving with nothing drawn shows the "error" extra and stays open.
 */
public class SignatureActivity extends AppCompatActivity {
    SignatureView signature_view;
    Button button_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        signature_view = findViewById(R.id.signature_view);
        button_save = findViewById(R.id.button_save);
        button_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (signature_view.isEmpty()) {
                    // A caller-supplied "error" extra replaces the default signature_empty text.
                    String error = getIntent().getStringExtra("error");
                    Toast.makeText(SignatureActivity.this,
                            error != null ? error : getResources().getString(R.string.signature_empty), Toast.LENGTH_SHORT).show();
                    return;
                }
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect.
                signature_view.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, stream);
                Intent result = new Intent();
                result.putExtra("status", "done");
                result.putExtra("draw", stream.toByteArray());
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    /** Draws the strokes of the finger in black on white. */
    public static class SignatureView extends View {
        /**
         * Holds every stroke since the view was created; nothing here resets it.
         */
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean empty = true;

        public SignatureView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Down only moves the pen; the first line is added on a move or lift.
                    path.moveTo(event.getX(), event.getY());
                    // Returning true on down is what makes Android send the following move and up
                    // events to this view.
                    return true;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    // A tap counts as a signature: a down then an up at (10,10) adds a zero-length
                    // line and clears empty.
                    path.lineTo(event.getX(), event.getY());
                    empty = false;
                    invalidate();
                    return true;
            }
            // Other actions, such as cancel, are not handled and return false.
            return false;
        }

        public boolean isEmpty() {
            return empty;
        }

        public Bitmap getBitmap() {
            // createBitmap rejects a zero width or height, so an unlaid-out view still yields a
            // 1×1 bitmap.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            // draw runs onDraw, so the saved image has the white background under the strokes.
            draw(new Canvas(bitmap));
            return bitmap;
        }
    }
}
