/*
 * Fetches one interview by the id passed in the loader arguments and parses the JSON response with
 * Gson into an Interview. Every failure ends in null: no connection, or any exception during the
 * request or parsing, which is logged.
 */
package ru.oblerel.app.objects.interview;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import ru.oblerel.app.posts.loader.BaseLoader;
import ru.oblerel.app.utils.ConnectionUtils;
import ru.oblerel.app.utils.MyLog;

@Deprecated
public class InterviewLoader extends BaseLoader<Interview> {

    public InterviewLoader(Context context, Bundle args) {
        super(context, args);
    }

    @Override
    public Interview loadInBackground() {
        // The id is read from the arguments under the key id_interview and is appended to the
        // request path as given.
        final String id_interview = getArguments().getString("id_interview");

        return loadInterview(id_interview);
    }

    private Interview loadInterview(String id_interview) {

        // Offline, no request is made and the result is null.
        if (!ConnectionUtils.isConnected())
            return null;

        try {
            URL url = new URL("http://stat.service.example/api/v34/poll/" +  id_interview);
            HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
            InputStream in = null;
            try {
                in = new BufferedInputStream(httpConnection.getInputStream());

                JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));

                final Gson gson = new Gson();
                Interview interview = gson.fromJson(reader, Interview.class);

                reader.close();

                return interview;
            } finally {
                if (in != null)
                    in.close();
                httpConnection.disconnect();
            }
        } catch (Exception e) {
            MyLog.L.e(e, false);
        }

        return null;

    }
}
