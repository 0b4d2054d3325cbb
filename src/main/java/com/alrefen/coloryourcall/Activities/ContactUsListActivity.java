/*
 * Lists the user's support tickets and creates new ones from the title and message fields. The
 * list is fetched in onResume, so it reloads each time the screen returns to the front. Tapping a
 * ticket opens ContactUsDetailActivity with the ticket's id and title. A successful createTicket
 * clears the form and calls getTickets again, so the new ticket shows up. Every request goes
 * through the apiInterface field built in onCreate, which onResume depends on because onCreate
 * runs first.
 */
package com.alrefen.coloryourcall.Activities;

import android.content.Intent;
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
import com.alrefen.coloryourcall.Adapter.TicketListAdapter;
import com.alrefen.coloryourcall.Base.BaseApplication;
import com.alrefen.coloryourcall.Helpers.UtilHelpers;
import com.alrefen.coloryourcall.Interfaces.ApiInterface;
import com.alrefen.coloryourcall.Models.GenericModels.TicketListModel;
import com.alrefen.coloryourcall.Models.RequestModels.ContactUsRequestModel;
import com.alrefen.coloryourcall.Models.RequestModels.ContactUsTicketsRequestModel;
import com.alrefen.coloryourcall.Models.ResponseModels.ContactUsResponseModel;
import com.alrefen.coloryourcall.Models.ResponseModels.ContactUsTicketsResponseModel;
import com.alrefen.coloryourcall.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ContactUsListActivity extends AppCompatActivity {

    /**
     * Gets a new TicketListAdapter each time getTickets succeeds.
     */
    RecyclerView recyclerView;
    /**
     * Holds the title and message that createTicket sends. Both are cleared only after the server
     * accepts the ticket.
     */
    EditText editTextTitle;
    EditText editTextMessage;

    /**
     * Created in onCreate, before the first onResume calls getTickets.
     */
    ApiInterface apiInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us_list);

        Toolbar toolbar = findViewById(R.id.toolbarContactUsList);
        recyclerView = findViewById(R.id.recyclerViewContactUsList);
        editTextTitle = findViewById(R.id.editTextContactUsTitle);
        editTextMessage = findViewById(R.id.editTextContactUsMessage);
        Button buttonSend = findViewById(R.id.buttonContactUsSend);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.screens_contact_us_title));

        // Lenient Gson accepts slightly malformed JSON from the server instead of failing the
        // whole call.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        // The shared client from UtilHelpers adds the interceptor headers to every call made
        // through this interface.
        apiInterface = new Retrofit.Builder()
                .client(UtilHelpers.getInstance().getClient())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(BaseApplication.BASE_URL)
                .build().create(ApiInterface.class);

        // The layout manager is set once here. Each later load only swaps the adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline taps send nothing and leave the form as it is.
                if (BaseApplication.getInstance().isNetworkConnected()) {
                    createTicket();
                } else {
                    Toast.makeText(ContactUsListActivity.this, getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The list is loaded here rather than in onCreate, so coming back from a ticket's detail
     * shows it without its new-message mark.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (BaseApplication.getInstance().isNetworkConnected()) {
            getTickets();
        } else {
            Toast.makeText(ContactUsListActivity.this, getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests the ticket list with action "list" and installs a fresh adapter with a click
     * listener on success.
     */
    public void getTickets() {
        ContactUsTicketsRequestModel requestModel = new ContactUsTicketsRequestModel();
        requestModel.setAction("list");

        Call<ContactUsTicketsResponseModel> call = apiInterface.postTicketList(requestModel);
        call.enqueue(new Callback<ContactUsTicketsResponseModel>() {
            @Override
            public void onResponse(Call<ContactUsTicketsResponseModel> call, Response<ContactUsTicketsResponseModel> response) {
                // A null body covers both non-2xx responses and empty responses, and both show the
                // generic error.
                if (response.body() == null) {
                    Toast.makeText(ContactUsListActivity.this, getString(R.string.ALERT_ERROR_OCCURED), Toast.LENGTH_LONG).show();
                    return;
                }

                // Success is a string field, and only the exact "true" counts.
                if ("true".equals(response.body().getSuccess())) {
                    ArrayList<TicketListModel> tickets = response.body().getData();
                    // A missing data array turns into an empty list, so the adapter never gets
                    // null.
                    if (tickets == null) {
                        tickets = new ArrayList<TicketListModel>();
                    }
                    TicketListAdapter adapter = new TicketListAdapter(ContactUsListActivity.this, tickets);
                    // The listener is attached before the adapter is set, so rows can be tapped
                    // from the first layout.
                    adapter.setOnTicketClickedListener(new TicketListAdapter.OnTicketClickedListener() {
                        @Override
                        public void OnTickedClicked(TicketListModel ticketListModel) {
                            Intent intent = new Intent(ContactUsListActivity.this, ContactUsDetailActivity.class);
                            // ContactUsDetailActivity reads the "ticket_id" and "title" keys, so
                            // changing them here means changing them there as well.
                            intent.putExtra("ticket_id", ticketListModel.getId());
                            intent.putExtra("title", ticketListModel.getTitle());
                            startActivity(intent);
                        }
                    });
                    recyclerView.setAdapter(adapter);
                } else {
                    Toast.makeText(ContactUsListActivity.this, response.body().getError_message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ContactUsTicketsResponseModel> call, Throwable t) {
                Toast.makeText(ContactUsListActivity.this, getString(R.string.ALERT_ERROR_OCCURED), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends the title and message exactly as typed, with no check that either one is non-empty.
     */
    public void createTicket() {
        ContactUsRequestModel requestModel = new ContactUsRequestModel();
        requestModel.setTitle(editTextTitle.getText().toString());
        requestModel.setMessage(editTextMessage.getText().toString());

        Call<ContactUsResponseModel> call = apiInterface.postTicketCreate(requestModel);
        call.enqueue(new Callback<ContactUsResponseModel>() {
            @Override
            public void onResponse(Call<ContactUsResponseModel> call, Response<ContactUsResponseModel> response) {
                if (response.body() == null) {
                    Toast.makeText(ContactUsListActivity.this, getString(R.string.ALERT_ERROR_OCCURED), Toast.LENGTH_LONG).show();
                    return;
                }

                if ("true".equals(response.body().getSuccess())) {
                    // The fields are cleared only on success, so a rejected or failed request
                    // keeps the user's text.
                    editTextTitle.setText("");
                    editTextMessage.setText("");
                    // Reloading puts the new ticket into the list without leaving the screen.
                    getTickets();
                } else {
                    // Any success value other than "true" is shown with the server's error text.
                    Toast.makeText(ContactUsListActivity.this, response.body().getError_message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ContactUsResponseModel> call, Throwable t) {
                Toast.makeText(ContactUsListActivity.this, getString(R.string.ALERT_ERROR_OCCURED), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up finishes the activity, and it does not reload anything first.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
