/*
 * Shows one support ticket's conversation and lets the user post a reply to it. onCreate reads the
 * ticket id and title from the launching intent, builds a Retrofit client and loads the comments
 * with getDetail. sendComment posts the typed text and, on success, calls getDetail again so the
 * list is rebuilt from the server. Both requests share the ticketId field and the same failure
 * handling: a toast for no body, for a transport failure, or for a server error message.
 */
package com.alrefen.coloryourcall.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alrefen.coloryourcall.Adapter.TicketListDetailAdapter;
import com.alrefen.coloryourcall.Base.BaseApplication;
import com.alrefen.coloryourcall.Helpers.UtilHelpers;
import com.alrefen.coloryourcall.Interfaces.ApiInterface;
import com.alrefen.coloryourcall.Models.GenericModels.CommentsModel;
import com.alrefen.coloryourcall.Models.RequestModels.ContactUsTicketsDetailRequestModel;
import com.alrefen.coloryourcall.Models.RequestModels.TicketCommentRequestModel;
import com.alrefen.coloryourcall.Models.ResponseModels.ContactUsTicketsDetailResponseModel;
import com.alrefen.coloryourcall.Models.ResponseModels.TicketCommentResponseModel;
import com.alrefen.coloryourcall.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ContactUsDetailActivity extends AppCompatActivity {

    /**
     * Set in onCreate and reused by getDetail, which swaps in a new adapter on every load.
     */
    RecyclerView recyclerView;
    /**
     * Read by sendComment and cleared only after the server accepts the reply.
     */
    EditText editTextReply;

    /**
     * Built once in onCreate. Every request in this screen goes through it.
     */
    ApiInterface apiInterface;
    /**
     * Sent with both the detail request and the comment request, so it has to be set before either
     * of them runs.
     */
    String ticketId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us_detail);

        Toolbar toolbar = findViewById(R.id.toolbarContactUsDetail);
        recyclerView = findViewById(R.id.recyclerViewContactUsDetail);
        editTextReply = findViewById(R.id.editTextContactUsDetailReply);
        Button buttonSend = findViewById(R.id.buttonContactUsDetailSend);

        // ContactUsListActivity puts this extra under the same "ticket_id" key, so the two keys
        // must stay in step.
        ticketId = getIntent().getStringExtra("ticket_id");
        String title = getIntent().getStringExtra("title");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The title from the intent is only a placeholder until getDetail returns and may replace
        // it with the server's title.
        getSupportActionBar().setTitle(title != null ? title : getString(R.string.screens_contact_us_title));

        // Lenient parsing lets Gson accept JSON that is slightly malformed instead of failing the
        // call.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        // The shared OkHttpClient from UtilHelpers supplies the interceptor. This screen only adds
        // the Gson converter and the base URL.
        apiInterface = new Retrofit.Builder()
                .client(UtilHelpers.getInstance().getClient())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(BaseApplication.BASE_URL)
                .build().create(ApiInterface.class);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // The newest comment is at the end, so the list opens scrolled to the bottom.
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);

        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check runs on every tap, so an offline tap sends nothing and keeps
                // the typed text.
                if (BaseApplication.getInstance().isNetworkConnected()) {
                    sendComment();
                } else {
                    Toast.makeText(ContactUsDetailActivity.this, getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The server marks the ticket read when its detail is requested.
        if (BaseApplication.getInstance().isNetworkConnected()) {
            getDetail();
        } else {
            Toast.makeText(ContactUsDetailActivity.this, getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the ticket and its comments for ticketId and replaces the list adapter with the
     * result. Callbacks arrive on the main thread, so they can touch the views directly.
     */
    public void getDetail() {
        ContactUsTicketsDetailRequestModel requestModel = new ContactUsTicketsDetailRequestModel();
        requestModel.setTicket_id(ticketId);

        Call<ContactUsTicketsDetailResponseModel> call = apiInterface.postTicketDetail(requestModel);
        call.enqueue(new Callback<ContactUsTicketsDetailResponseModel>() {
            @Override
            public void onResponse(Call<ContactUsTicketsDetailResponseModel> call, Response<ContactUsTicketsDetailResponseModel> response) {
                // Retrofit leaves the body null for non-2xx responses and for empty bodies, and
                // both show the generic error.
                if (response.body() == null) {
                    Toast.makeText(ContactUsDetailActivity.this, getString(R.string.ALERT_ERROR_OCCURED), Toast.LENGTH_LONG).show();
                    return;
                }

                // The server sends success as a string. Comparing against the "true" literal also
                // treats a null value as failure.
                if ("true".equals(response.body().getSuccess())) {
                    if (response.body().getTicket() != null && response.body().getTicket().getTitle() != null) {
                        getSupportActionBar().setTitle(response.body().getTicket().getTitle());
                    }
                    ArrayList<CommentsModel> comments = response.body().getComments();
                    // A missing comments array becomes an empty list, so the adapter always gets a
                    // non-null list.
                    if (comments == null) {
                        comments = new ArrayList<CommentsModel>();
                    }
                    recyclerView.setAdapter(new TicketListDetailAdapter(ContactUsDetailActivity.this, comments));
                } else {
                    // Any success value other than "true" is shown as the server's own error text.
                    Toast.makeText(ContactUsDetailActivity.this, response.body().getError_message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ContactUsTicketsDetailResponseModel> call, Throwable t) {
                Toast.makeText(ContactUsDetailActivity.this, getString(R.string.ALERT_ERROR_OCCURED), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Posts the reply text for ticketId exactly as typed; the text is not trimmed or checked.
     */
    public void sendComment() {
        TicketCommentRequestModel requestModel = new TicketCommentRequestModel();
        requestModel.setTicket_id(ticketId);
        requestModel.setMessage(editTextReply.getText().toString());

        Call<TicketCommentResponseModel> call = apiInterface.postDoComment(requestModel);
        call.enqueue(new Callback<TicketCommentResponseModel>() {
            @Override
            public void onResponse(Call<TicketCommentResponseModel> call, Response<TicketCommentResponseModel> response) {
                if (response.body() == null) {
                    Toast.makeText(ContactUsDetailActivity.this, getString(R.string.ALERT_ERROR_OCCURED), Toast.LENGTH_LONG).show();
                    return;
                }

                if ("true".equals(response.body().getSuccess())) {
                    // Clearing happens only on success, so a failed send keeps the text for
                    // another try.
                    editTextReply.setText("");
                    // Reloading shows the reply as the server stored it.
                    getDetail();
                } else {
                    Toast.makeText(ContactUsDetailActivity.this, response.body().getError_message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<TicketCommentResponseModel> call, Throwable t) {
                Toast.makeText(ContactUsDetailActivity.this, getString(R.string.ALERT_ERROR_OCCURED), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up closes this screen and returns to the ticket list, whose onResume reloads it.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
