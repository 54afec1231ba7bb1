/*
 * Creates the chat screen from activity_chat, binds its list, input, send button and header views
 * to the fields below with ButterKnife, and unbinds them in onDestroy.
 */
package com.quaderio.maple;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Chat with the other side of a ride; its views are bound by ChatActivity_ViewBinding.
 */
public class ChatActivity extends AppCompatActivity {

    ListView list;
    EditText messageEdt;
    LinearLayout sendBtn;
    CircleImageView userImage;
    TextView userNameTxt;
    TextView ridingStatus;

    Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Binding must follow setContentView; the Unbinder is kept to clear the fields in
        // onDestroy.
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }
}
