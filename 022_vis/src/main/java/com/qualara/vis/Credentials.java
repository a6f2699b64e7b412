package com.qualara.vis;

/**
 * The credentials a visualization hands on to the data sources that need a sign-in (database
 * sources). The application that embeds the engine supplies them.
 */
public interface Credentials {
}
