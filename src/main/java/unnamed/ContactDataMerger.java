/*
 * RxJava mapper that merges each incoming ContactData into the instance given at construction and
 * returns that same instance, so every emission is the accumulated object.
 */
package unnamed;

import com.quaralia.app.v820.main.contact.bean.ContactData;
import com.quaralia.app.v820.main.contact.group.my_common_contacts.ContactMyGroupDisplayPresenter;
import io.reactivex.functions.Function;

public final class ContactDataMerger implements Function {
  public final  ContactData contactData;

  public ContactDataMerger(ContactData contactData) {
    this.contactData = contactData;
  }

  @Override
  public final Object apply(Object obj) throws Exception {
    ContactData contactData = this.contactData;
    ContactMyGroupDisplayPresenter.Merger.merge(contactData, (ContactData) obj);
    return contactData;
  }
}
