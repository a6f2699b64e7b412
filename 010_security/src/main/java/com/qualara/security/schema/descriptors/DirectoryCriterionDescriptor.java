package com.qualara.security.schema.descriptors;

import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.mapping.loader.FieldHandlerImpl;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

import com.qualara.security.schema.DirectoryCriterion;

/**
 * Castor descriptor of directoryCriterion in the security namespace, as its JAXB twin
 * (schema.jaxb.DirectoryCriterion) binds it: the principal types are the PrincipalType enumeration, and
 * includeEphemeral is written only when it was set.
 */
public class DirectoryCriterionDescriptor extends SecurityBeanDescriptor {

    public DirectoryCriterionDescriptor() throws MappingException, MarshalException, NoSuchMethodException {
        super(DirectoryCriterion.class, "directoryCriterion");
        removeAttributes("valid", "principalTypeCount", "criterionAttributeCount");
        setNodeType(NodeType.Element, "includeEphemeral");
        setPrincipalType((XMLFieldDescriptorImpl) getFieldDescriptor("principalType", null, NodeType.Element),
            "getPrincipalType", "addPrincipalType");
        ((FieldHandlerImpl) getFieldDescriptor("includeEphemeral", null, NodeType.Element).getHandler()).setHasDeleteMethod(
            DirectoryCriterion.class.getMethod("hasIncludeEphemeral"), DirectoryCriterion.class.getMethod("deleteIncludeEphemeral"));
        setRequired("providerKey");
        setSequence("providerKey", "principalType", "partialName", "criterionAttribute", "includeEphemeral");
    }
}
