/*
 * Builds a user-facing name for a principal by passing its name through I18nText.getIfPrefixed.
 * For a principal from a provider other than "Native", a qualifier is added using the localized
 * "security/displayNameRemote" pattern. When no domain is given, the qualifier comes from the
 * provider details map (domain name, then provider name), falling back to the provider ID itself.
 */
package com.qualara.security.access;

import com.qualara.language.I18nText;
import com.qualara.security.authentication.services.ProviderDisplayInfo;
import com.qualara.security.authentication.services.ProviderServices;
import com.qualara.security.core.Principal;

import java.text.MessageFormat;
import java.util.Map;

public class DisplayNameBuilder {
  private final I18nText m_i18nText;

  public DisplayNameBuilder(I18nText i18nText) {
    m_i18nText = i18nText;
  }

  public String buildDisplayName(Principal principal) {
    String name = principal.getName();
    String providerID = principal.getProviderID();
    String domain = principal.getProviderDomain();
    return buildDisplayName(providerID, domain, name);
  }

  public String buildDisplayName(String providerID, String domain, String name) {
    String userName = m_i18nText.getIfPrefixed(name);
    String returnString;

    // A null providerID or the literal "Native" yields the bare translated name with no qualifier.
    if ((providerID != null) && (!providerID.equals("Native"))) {
      String appendedText = null;
      if (domain == null) {
        ProviderDisplayInfo providerDisplayInfo = null;
        Map<String, ProviderDisplayInfo> providerDetailsMap =
            ProviderServices.getProviderDetails();
        if (providerDetailsMap != null) {
          // Provider details are looked up under the provider ID followed by a slash, e.g.
          // "ldap1/" for provider "ldap1".
          String providerDomainKey = providerID + "/";
          providerDisplayInfo = providerDetailsMap.get(providerDomainKey);
        }
        if (providerDisplayInfo != null) {
          appendedText = providerDisplayInfo.getDomainName();
        }
        if ((appendedText == null) && (providerDisplayInfo != null)) {
          appendedText = providerDisplayInfo.getProviderName();
        }
        if (appendedText == null) {
          appendedText = providerID;
        }
      } else {
        appendedText = domain;
      }
      // The pattern receives the user name as argument 0 and the translated qualifier as argument
      // 1.
      returnString = MessageFormat.format(m_i18nText.get("security/displayNameRemote"),
          userName, m_i18nText.getIfPrefixed(appendedText));
    } else {
      returnString = userName;
    }
    return returnString;
  }
}
