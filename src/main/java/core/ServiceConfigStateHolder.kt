/*
 * Holds a ServiceConfigMonitor, whose accepted flag records whether configs were accepted.
 */
package core

class ServiceConfigStateHolder(val holder: ServiceConfigMonitor)
