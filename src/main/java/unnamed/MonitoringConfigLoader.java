/*
 * Loads monitoring sample rates once per process. init sets a static flag, starts an asynchronous
 * fetch on the Facebook SDK executor and starts the event logger without waiting for the fetch.
 * The fetch makes a blocking Graph request for the application's node with the monitoring_config
 * field. Its result feeds parseSampleRates, which fills defaultSampleRate and the per-key map.
 */
package unnamed;

import com.facebook.FacebookSdk;
import android.os.Bundle;

import com.facebook.GraphRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonitoringConfigLoader {

    public static final Random random = new Random();
    public static boolean initialized;
    /**
     * Stays 1000 until a "default" entry in the fetched config replaces it.
     */
    public static Integer defaultSampleRate = 1000;
    public static final MonitorLogger eventLogger = MonitorLoggerFactory.create(EventQueue.getInstance(), PersistedLogStore.getInstance());
    public static final InstanceCache monitoringStore = InstanceCache.getInstance();
    /**
     * Keyed by the entry's "key"; a repeated key keeps the value of its last entry.
     */
    public static final Map<String, Integer> sampleRates = new HashMap<>();
    public static final AtomicLong eventCounter = new AtomicLong(0);

    public static void init() {
        // 如果已经初始化过了，则立刻返回
        if(initialized) return;
        initialized = true;

        // 异步加载监控配置
        fetchMonitoringConfigAsync();

        eventLogger.start();
    }

    /**
     * 从服务端获取监控配置
     */
    public static void fetchMonitoringConfigAsync() {
        FacebookSdk.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // 获取monitorConfig
                JSONObject settingsJSON = fetchMonitoringConfig();
                if(settingsJSON != null) {
                    // 解析采样率的配置
                    parseSampleRates(settingsJSON);
                }
            }
        });
    }

    /**
     * 从服务器端获取监控配置
     */
    public static JSONObject fetchMonitoringConfig() {
        Bundle appSettingsParams = new Bundle();
        appSettingsParams.putString("fields", "monitoring_config");
        // Request monitoring settings config
        GraphRequest request = GraphRequest.newGraphPathRequest(null, FacebookSdk.getApplicationId(), null);
        request.setSkipClientToken(true);
        request.setParameters(appSettingsParams);
        // executeAndWait blocks the executor thread; a response without a JSON object gives null,
        // which the caller skips.
        return request.executeAndWait().getJSONObject();
    }

    public static void parseSampleRates(JSONObject settingsJSON) {

        // Any JSONException stops the loop quietly, while entries already read stay applied; for
        // [{default,500},{a,10},{no key}] the default becomes 500, "a" maps to 10 and the loop
        // then stops.
        try {
            JSONObject monitoringConfigJSON = settingsJSON.getJSONObject("monitoring_config");
            JSONArray sampleRatesJSONArray = monitoringConfigJSON.getJSONArray("sample_rates");

            for (int i = 0; i < sampleRatesJSONArray.length(); i++) {
                JSONObject sampleRateJSON = sampleRatesJSONArray.getJSONObject(i);
                String sampleKey = sampleRateJSON.getString("key");
                int sampleRate = sampleRateJSON.getInt("value");

                if("default".equals(sampleKey)) {
                    defaultSampleRate = sampleRate;
                } else {
                    sampleRates.put(sampleKey, sampleRate);
                }
            }
        } catch (JSONException exp) {

        }

    }
}
