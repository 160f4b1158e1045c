/*
 * The help endpoints of the stand-in: the FAQ (faq.php, FAQContactUsTask) answered from
 * State.faq as {returncode, data:[{title, sub:[{question, answer}]}]}, and the contact form
 * (contact.php, GuestContactUsTask: name, email, Locale, text, img as a JSON list of uploaded
 * image paths, errorMsg), kept in State.contacts; a member's message also opens a
 * customer-service record (State.serviceRecords, read by csr_record.php). The terms of service and
 * the privacy policy (/rules/*.php, which the app's web views open) are plain pages.
 */
package standin;

import static standin.StandIn.fail;
import static standin.StandIn.map;
import static standin.StandIn.ok;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Support {

    /** A record's time as the records screen shows it (it shows the text as it is). */
    static final DateTimeFormatter RECORD_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final State state;

    Support(StandIn standIn) {
        this.state = standIn.state;
        standIn.on("POST", "/file/faq.php", this::faq);
        standIn.on("POST", "/file/contact.php", this::contact);
        standIn.on("GET", "/rules/terms_of_service.php", call -> page("Terms of service",
                "By using WeTouch you agree to treat other members with respect, to show yourself in your photos"
                        + " and to send no advertising. Accounts that break these terms may be closed."));
        standIn.on("GET", "/rules/privacy_policy.php", call -> page("Privacy policy",
                "WeTouch keeps your phone number, your profile, your messages and your approximate position to"
                        + " run the service. Other members see only what your profile shows."
                        + " You may delete your account in the settings."));
    }

    private static StandIn.Blob page(String title, String text) {
        return new StandIn.Blob("text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + title + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>")
                .getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private Object faq(Call call) {
        List<Object> groups = new ArrayList<>();
        for (State.FaqGroup group : state.faq) {
            List<Object> questions = new ArrayList<>();
            for (int i = 0; i + 1 < group.questionsAndAnswers.size(); i += 2) {
                questions.add(map("question", group.questionsAndAnswers.get(i), "answer", group.questionsAndAnswers.get(i + 1)));
            }
            groups.add(map("title", group.title, "sub", questions));
        }
        return ok(groups);
    }

    private Object contact(Call call) {
        String name = call.get("name");
        String email = call.get("email");
        String text = call.get("text");
        if (name == null || name.isBlank() || text == null || text.isBlank()) {
            return fail(-1, "Please fill in your name and message.");
        }
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return fail(-1, "Please enter a valid email address.");
        }
        List<String> images = new ArrayList<>();
        try {
            if (call.get("img") != null) {
                for (Object path : StandIn.GSON.fromJson(call.get("img"), List.class)) {
                    images.add(String.valueOf(path));
                }
            }
        } catch (RuntimeException e) {
            return fail(-1, "The photo list is not readable.");
        }
        if (!state.files.keySet().containsAll(images)) {
            return fail(-1, "The photo has not been uploaded.");
        }
        State.Account me = call.member();
        state.contacts.add(new State.Contact(me == null ? null : me.memberId, call.device(), name.trim(), email.trim(),
                call.get("Locale"), text, images, call.get("errorMsg")));
        if (me != null) {
            Map<String, Object> record = map("suggest", text, "ts", LocalDateTime.now().format(RECORD_TIME),
                    "re_suggest", "", "re_ts", "", "status", 0);
            state.serviceRecords.computeIfAbsent(me.memberId, id -> new ArrayList<>()).add(0, record);
        }
        return ok(null);
    }
}
