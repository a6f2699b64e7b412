package com.qualara.configsys.contenttype;

import java.util.List;

import javax.swing.Icon;

/**
 * Lookups of an unknown mimetype return null for single values and an empty array or list for
 * collections.
 */
public interface ContentTypesService
{

  /**
   * @return icon for given mimetype, if known, null otherwise
   */
  Icon getIcon( String mimetype );

  /**
   * 
   * @return url of icon for given mimetype, if known, null otherwise
   */
  String getIconHref( String mimetype );

  /**
   * @return type name for given mimetype, if known, null otherwise
   */
  String getTypeName( String mimetype );

  /**
   * Retrieve ordered array of extension names for given mimetype, without the
   * dot ('.').
   * 
   * @param mimetype
   *          the desired mimetype
   * @return ordered array of extension names for mimetype, or an empty array for
   *         an unknown mimetype.
   */
  String[] getExtensions( String mimetype );

  /**
   * Get a list of known mimeTypes for a given filename extension.
   * 
   * @param ext
   *          a filename extension without a dot
   * @return List of mimetypes which might be empty, but never null.
   */
  List<String> getMimetypesForExtension( String ext );

  /**
   * If specified name does not already contain a '.' character, add the default
   * extension for specified mimetype.
   */
  String ensureExtension( String fileName, String mimetype );
}
