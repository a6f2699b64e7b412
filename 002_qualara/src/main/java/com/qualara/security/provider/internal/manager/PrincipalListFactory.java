/*
 * Produces the PrincipalList for a directory search by looking up the authenticator named by the
 * criterion's provider key. A NativeProvider is queried directly: the web-service criterion is
 * converted to the directory form, the results pass through UIPrincipalFactory and are converted
 * back to web-service PrincipalInfo, and the list declares user, group and role as allowable
 * types. Any other manageable provider hands the whole lookup to a ProviderServicesManager. A
 * provider that is not manageable causes ProviderServiceException code 25.
 */
package com.qualara.security.provider.internal.manager;

import com.qualara.language.I18nText;
import com.qualara.security.internal.UIPrincipalFactory;
import com.qualara.security.provider.ProviderManager;
import com.qualara.security.provider.ProviderServiceException;
import com.qualara.security.provider.ProviderServicesManager;
import com.qualara.security.provider.nativeprovider.NativeProvider;
import com.qualara.security.provider.spi.AbstractProvider;
import com.qualara.security.schema.AllowablePrincipalTypes;
import com.qualara.security.schema.DirectoryCriterion;
import com.qualara.security.schema.PrincipalInfo;
import com.qualara.security.schema.PrincipalList;
import com.qualara.security.schema.types.PrincipalType;
import com.qualara.security.ws.internal.DirectoryInformationImpl;

import java.util.Collection;
import java.util.List;

public class PrincipalListFactory
{

    /**
     * The manageability check comes before any query, so a provider that is not manageable is
     * never asked for principals. It skips both branches and reaches the throw at the end.
     */
    public static PrincipalList create (DirectoryCriterion dirCrit,
                                        I18nText i18nText)
        throws com.qualara.security.core.SecurityException
    {
        final String providerID = dirCrit.getProviderKey ();
        AbstractProvider ap = ProviderManager.getAuthenticator (providerID);
        if (ap.isManageable ())
        {
            final PrincipalList principalList;
            if (ap instanceof NativeProvider)
            {
                com.qualara.security.directory.DirectoryCriterion dc;
                // NativeProvider.getPrincipals takes the directory-package criterion, so the
                // schema criterion must be converted before the query.
                dc = DirectoryInformationImpl.createDirCriterion (dirCrit);
                NativeProvider np = (NativeProvider) ap;
                Collection principals = np.getPrincipals (dc, i18nText);
                UIPrincipalFactory uipf = new UIPrincipalFactory (i18nText);
                // The native principals are first wrapped as UI principals, because the conversion
                // to web-service PrincipalInfo below works from that UI list.
                List uiPrincipals = uipf.create (principals);
                PrincipalInfo [] pi;
                pi = DirectoryInformationImpl.convertToWsPrincipalInfo (uiPrincipals);
                principalList = new PrincipalList ();
                principalList.setPrincipalInfo (pi);
                // The list ID is the native provider's own ID, not the provider key read from the
                // criterion.
                principalList.setId (np.getProviderID ());
                final AllowablePrincipalTypes allowablePrincipalTypes = 
                    new AllowablePrincipalTypes ();
                principalList.setAllowablePrincipalTypes (allowablePrincipalTypes);
                allowablePrincipalTypes.addPrincipalType (PrincipalType.USER);
                allowablePrincipalTypes.addPrincipalType (PrincipalType.GROUP);
                allowablePrincipalTypes.addPrincipalType (PrincipalType.ROLE);
            }
            else
            {
                final ProviderServicesManager providerServicesManager = 
                    ProviderServicesManagerFactory.create (providerID);
                // For providers other than NativeProvider, the returned list, including its ID and
                // allowable types, is whatever the services manager builds.
                principalList = providerServicesManager.getPrincipalList (dirCrit, 
                                                                          i18nText);
            }
            return principalList;
        }
        // provider is not manageable
        throw new ProviderServiceException (25);
    }

}
