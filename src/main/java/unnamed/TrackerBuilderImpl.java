/*
 * Collects an analytics event as a map of named values and hands it to the AnalyticsManager on
 * send. This class implements every step method of every chain interface, and each one returns
 * this same instance, so all the links of a chain are one object. Each step writes one entry into
 * properties through put; withSize writes two. Entries keep the order in which their keys were
 * first set, and setting a key again replaces its value. send snapshots the map and either tracks
 * it under the event name or, when that name is null, passes it to identify.
 */
package unnamed;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * The one builder behind every analytics event chain. It takes each step of every chain, keeps the
 * value of each step under the name of the step's parameter, and tracks the event under its name
 * with those values when it is sent.
 */
@SuppressWarnings("rawtypes")
public final class TrackerBuilderImpl
        implements TrackerBuilder, TerminalChain, Session, ActionStep, ApplyStep, AudioBuilder,
        BufferBuilder, CacheBuilder, CacheQuery, ChainBuilder, ChainStep, ChainStep1, ChainStep2,
        ChainStep3, ChainStep4, ChainStep5, ChainStep6, ChainStep7, Chainable, EventNameStep,
        RepeatStep, ChainedNameBuilder, ChainedStep, ChainedTagBuilder, NetworkFlagBuilder,
        ConnectionBuilder, Container, DateStep, DatedLink, Dialog, DownloadStep, DrmBuilder,
        ErrorBuilder, EventBuilder, FailureStep, FlagStep, ImportFailureStep, ImportStep,
        ListenerBuilder, LocaleStep, BitrateProfileStep, MediaTypeEvent, MillisStep, NamedStep,
        Navigable, OptionStep, Page, PairBuilder, ParamChainable, QueueStep, RendererBuilder,
        Screen, Section, SeekBuilder, SourceStep, StatsBuilder, Step, StepChain, StringChainable,
        ExtraValueStep, StringStep, ExtensionStep, SubscribableStep, SubscribableStepWithName,
        SuccessStep, TextBuilder, ThumbnailStep, TimestampedStep, TrackBuilder, TrackStep, Widget,
        EmailStep, PromoCodeStep, SourceNameStep, DetailsStep, LoginFailureStep, ScreenContext {

    /**
     * Receives the finished values; only send calls it.
     */
    public final AnalyticsManager tracker;
    /**
     * Event name fixed at construction; when null, send calls identify instead of track. It is
     * separate from the "name" property that named, named2 and name write.
     */
    public final String name;
    /**
     * Values keyed by parameter name. LinkedHashMap keeps first-insertion order, so putting a key
     * again keeps its place and only replaces the value; for example, forSource followed by
     * withSource leaves "source" where forSource put it.
     */
    public final LinkedHashMap<String, Object> properties = new LinkedHashMap<>();

    /**
     * Properties start empty, and the tracker and name never change, so one builder makes one
     * event.
     */
    public TrackerBuilderImpl(AnalyticsManager tracker, String name) {
        this.tracker = tracker;
        this.name = name;
    }

    /**
     * The single write path for every step. Returning this lets each interface method return the
     * same builder, typed as its next link. A null value is stored as a null entry.
     */
    public final TrackerBuilderImpl put(String key, Object value) {
        properties.put(key, value);
        return this;
    }

    @Override
    public TrackerBuilderImpl withLabel(String label) {
        return put("label", label);
    }

    /**
     * Stores a Long under "value". withValue2 writes a String to the same key, so whichever runs
     * last decides the type that is sent.
     */
    @Override
    public TrackerBuilderImpl withValue(long value) {
        return put("value", value);
    }

    @Override
    public TrackerBuilderImpl withFlag(boolean flag) {
        return put("flag", flag);
    }

    /**
     * Shares the "enabled" key with withFlag2.
     */
    @Override
    public TrackerBuilderImpl enable(boolean enable) {
        return put("enabled", enable);
    }

    /**
     * The screen the event is about.
     */
    @Override
    public TrackerBuilderImpl getRoute(PageTarget target) {
        return put("screen", target);
    }

    @Override
    public TrackerBuilderImpl action(int action) {
        return put("action", action);
    }

    @Override
    public TrackerBuilderImpl addParam(String name, String value) {
        return put(name, value);
    }

    /**
     * advance(AccountType), setAccountType and withAccountType all write "accountType".
     */
    @Override
    public TrackerBuilderImpl advance(AccountType accountType) {
        return put("accountType", accountType);
    }

    /**
     * Overload resolution on the argument's type picks this or the AccountType version, and the
     * two write different keys.
     */
    @Override
    public TrackerBuilderImpl advance(boolean repeat2) {
        return put("repeat2", repeat2);
    }

    /**
     * "target" is also written by proceed(PageTarget) and withOption, each with its own value
     * type.
     */
    @Override
    public TrackerBuilderImpl apply(ShareTarget target) {
        return put("target", target);
    }

    /**
     * Both atDate overloads write "date"; the value keeps its own type, Date or String.
     */
    @Override
    public TrackerBuilderImpl atDate(Date date) {
        return put("date", date);
    }

    @Override
    public TrackerBuilderImpl atDate(String date) {
        return put("date", date);
    }

    @Override
    public TrackerBuilderImpl atTime(long timestamp) {
        return put("timestamp", timestamp);
    }

    @Override
    public TrackerBuilderImpl background(boolean background) {
        return put("background", background);
    }

    @Override
    public TrackerBuilderImpl chainTo(String event) {
        return put("event", event);
    }

    /**
     * The key here is "time", not the method's name; likewise next stores "value1", where stores
     * "ext" and withCapacity stores "usedMegabytes".
     */
    @Override
    public TrackerBuilderImpl createRequest(long time) {
        return put("time", time);
    }

    @Override
    public TrackerBuilderImpl fileId(long fileId) {
        return put("fileId", fileId);
    }

    /**
     * forSource, from and both withSource overloads write "source", so the last one called wins.
     */
    @Override
    public TrackerBuilderImpl forSource(ImportAction source) {
        return put("source", source);
    }

    @Override
    public TrackerBuilderImpl from(TimeIntervalLabel source) {
        return put("source", source);
    }

    /**
     * named, named2 and name all write the "name" property, never the event name in the field.
     */
    @Override
    public TrackerBuilderImpl named(String name) {
        return put("name", name);
    }

    @Override
    public TrackerBuilderImpl named2(String name) {
        return put("name", name);
    }

    @Override
    public TrackerBuilderImpl navigateTo(String location) {
        return put("location", location);
    }

    @Override
    public TrackerBuilderImpl name(String name) {
        return put("name", name);
    }

    @Override
    public TrackerBuilderImpl next(long value1) {
        return put("value1", value1);
    }

    @Override
    public TrackerBuilderImpl onNamedStep(String methodName) {
        return put("methodName", methodName);
    }

    @Override
    public TrackerBuilderImpl putPlanName(String planName) {
        return put("planName", planName);
    }

    @Override
    public TrackerBuilderImpl proceed(PageTarget target) {
        return put("target", target);
    }

    @Override
    public TrackerBuilderImpl proceed(StepContext context) {
        return put("context", context);
    }

    @Override
    public TrackerBuilderImpl putPlanInterval(String planInterval) {
        return put("planInterval", planInterval);
    }

    @Override
    public TrackerBuilderImpl setAccountType(AccountType accountType) {
        return put("accountType", accountType);
    }

    @Override
    public TrackerBuilderImpl setAvatarUrl(String avatarUrl) {
        return put("avatarUrl", avatarUrl);
    }

    @Override
    public TrackerBuilderImpl setCount(int count) {
        return put("count", count);
    }

    @Override
    public TrackerBuilderImpl setItemType(int itemType) {
        return put("itemType", itemType);
    }

    @Override
    public TrackerBuilderImpl setEmails(List emails) {
        return put("emails", emails);
    }

    @Override
    public TrackerBuilderImpl setUpdatedAt(String updatedAt) {
        return put("updatedAt", updatedAt);
    }

    @Override
    public TrackerBuilderImpl tagged(String tag) {
        return put("tag", tag);
    }

    @Override
    public TrackerBuilderImpl uploadKind(int uploadKind) {
        return put("uploadKind", uploadKind);
    }

    @Override
    public TrackerBuilderImpl where(String ext) {
        return put("ext", ext);
    }

    @Override
    public TrackerBuilderImpl withCodecs(String codecs) {
        return put("codecs", codecs);
    }

    @Override
    public TrackerBuilderImpl withDuration(long duration) {
        return put("duration", duration);
    }

    @Override
    public TrackerBuilderImpl withDurationUs(long durationUs) {
        return put("durationUs", durationUs);
    }

    @Override
    public TrackerBuilderImpl withFallbackMimeType(String mimeType) {
        return put("mimeType", mimeType);
    }

    /**
     * Stores a Long under "sampleRate", while withSampleRate stores an Integer there, so the value
     * sent depends on which ran last.
     */
    @Override
    public TrackerBuilderImpl withFallbackSampleRate(long sampleRate) {
        return put("sampleRate", sampleRate);
    }

    @Override
    public TrackerBuilderImpl withFlag2(boolean enabled) {
        return put("enabled", enabled);
    }

    @Override
    public TrackerBuilderImpl withKey(String key) {
        return put("key", key);
    }

    @Override
    public TrackerBuilderImpl withKind(int kind) {
        return put("kind", kind);
    }

    @Override
    public TrackerBuilderImpl withLargeMedia(boolean largeMedia) {
        return put("largeMedia", largeMedia);
    }

    @Override
    public TrackerBuilderImpl withLocal(boolean local) {
        return put("local", local);
    }

    @Override
    public TrackerBuilderImpl withLocale(Locale locale) {
        return put("locale", locale);
    }

    @Override
    public TrackerBuilderImpl withCapacity(long usedMegabytes) {
        return put("usedMegabytes", usedMegabytes);
    }

    @Override
    public TrackerBuilderImpl withNetwork(boolean network) {
        return put("network", network);
    }

    @Override
    public TrackerBuilderImpl withOption(Option target) {
        return put("target", target);
    }

    @Override
    public TrackerBuilderImpl withParams(BackupFrequency type) {
        return put("type", type);
    }

    @Override
    public TrackerBuilderImpl withPosition(long position) {
        return put("position", position);
    }

    @Override
    public TrackerBuilderImpl withProfile(BitrateProfile profile) {
        return put("profile", profile);
    }

    @Override
    public TrackerBuilderImpl withReason(PlaybackContext reason) {
        return put("reason", reason);
    }

    @Override
    public TrackerBuilderImpl withSampleRate(int sampleRate) {
        return put("sampleRate", sampleRate);
    }

    /**
     * Writes two entries; width is put first, so a fresh builder lists width before height.
     */
    @Override
    public TrackerBuilderImpl withSize(int width, int height) {
        put("width", width);
        return put("height", height);
    }

    @Override
    public TrackerBuilderImpl withSource(PlayerName source) {
        return put("source", source);
    }

    @Override
    public TrackerBuilderImpl withText(String text) {
        return put("text", text);
    }

    @Override
    public TrackerBuilderImpl withTimeBase(long timeBase) {
        return put("timeBase", timeBase);
    }

    @Override
    public TrackerBuilderImpl withTotalCount(int totalCount) {
        return put("totalCount", totalCount);
    }

    /**
     * This String overload writes "extraValue", apart from the "value" key of the long overload.
     */
    @Override
    public TrackerBuilderImpl withValue(String extraValue) {
        return put("extraValue", extraValue);
    }

    @Override
    public TrackerBuilderImpl withValue2(String value) {
        return put("value", value);
    }

    /**
     * An event without a name carries the user's properties, which the tracker keeps; a named
     * event is tracked.
     */
    @Override
    public TrackerBuilderImpl setMediaType(int mediaType) {
        return put("mediaType", mediaType);
    }

    @Override
    public TrackerBuilderImpl withEmail(String email) {
        return put("email", email);
    }

    @Override
    public TrackerBuilderImpl withPromoCode(String promoCode) {
        return put("promoCode", promoCode);
    }

    @Override
    public TrackerBuilderImpl withSource(String source) {
        return put("source", source);
    }

    @Override
    public TrackerBuilderImpl withDetails(String details) {
        return put("details", details);
    }

    @Override
    public TrackerBuilderImpl withAccountType(AccountType accountType) {
        return put("accountType", accountType);
    }

    /**
     * The screen's route reports that it was opened by sending the event.
     */
    @Override
    public void report() {
        send();
    }

    /**
     * send can be called more than once; each call reports again with the map as it stands then.
     */
    @Override
    public void send() {
        // Copying into a new LinkedHashMap keeps the order and detaches the sent values from
        // properties, so steps taken on this builder later affect only a later send.
        PropertyMap<String, Object> values = new PropertyMap<>(new LinkedHashMap<>(properties));
        // With a null name no event is tracked; the values go to identify instead.
        if (name == null) {
            tracker.identify(values);
        } else {
            tracker.track(name, values);
        }
    }
}
