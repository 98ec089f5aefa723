package unnamed;

import android.content.Context;
import android.provider.Telephony;

import java.util.List;
import java.util.ListIterator;

/**
 * Keeps the messages that were received or sent; drafts and messages still queued, in the outbox
 * or failed are left out of the backup.
 */
public class SmsFilter implements ContactProcessor<List<SmsRecord>, List<SmsRecord>> {

    @Override
    public List<SmsRecord> process(List<SmsRecord> messages, Context context) {
        ListIterator<SmsRecord> iterator = messages.listIterator();
        while (iterator.hasNext()) {
            SmsRecord sms = iterator.next();
            if (sms.type != Telephony.Sms.MESSAGE_TYPE_INBOX && sms.type != Telephony.Sms.MESSAGE_TYPE_SENT) {
                iterator.remove();
            }
        }
        return messages;
    }
}
