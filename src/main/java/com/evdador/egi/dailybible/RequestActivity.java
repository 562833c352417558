/*
 * Lets the user type a request and writes it to the Realtime Database under requests, keyed by the
 * current epoch milliseconds, then opens TitleActivity. TitleActivity starts this screen once a
 * rewarded video has been watched to the end.
 */
package com.evdador.egi.dailybible;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Date;

public class RequestActivity extends AppCompatActivity {
    private Button sendButton;
    private EditText messageInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request);

        messageInput = findViewById(R.id.editText);

        sendButton = findViewById(R.id.send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key is Date.getTime() as a decimal string, so requests are listed by send
                // time. With persistence turned on in FirebaseInitializer, the write is queued
                // locally and pushed once a connection is available.
                FirebaseDatabase.getInstance().getReference().child("requests").child(Long.toString(new Date().getTime())).setValue(messageInput.getText().toString());
                // A fresh listener on the whole requests node is added on each tap. onDataChange
                // fires once with the current data and again on every later change to that node,
                // so the success toast can appear more than once.
                FirebaseDatabase.getInstance().getReference().child("requests").addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Toast toast = Toast.makeText(getApplicationContext(), "Your request has ben sent.", Toast.LENGTH_SHORT);
                        toast.show();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Toast toast = Toast.makeText(getApplicationContext(), "Check your internet connection.", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                });
                // TitleActivity is opened without waiting for the write, and this activity stays
                // on the back stack.
                startActivity(new Intent(RequestActivity.this, TitleActivity.class));
            }
        });

    }
}
