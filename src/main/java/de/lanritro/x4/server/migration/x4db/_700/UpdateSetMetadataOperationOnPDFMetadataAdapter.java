/*
 * Version 7.0.0 migration that, through XsltBasedUpdateWrfAdapterOperations, swaps the AddMetadata
 * operation for SetMetadata on the PDF metadata adapter. The base class does the work, and this
 * subclass supplies only three strings: the adapter class name to match, the operation to replace,
 * and its replacement.
 */
package de.lanritro.x4.server.migration.x4db._700;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedUpdateWrfAdapterOperations;

@UpdateVersion(
    majorVersion = 7,
    minorVersion = 0,
    patchVersion = 0,
    timestamp = "2021-05-05T00:00:00Z"
)
@UpdateMessage("Fixing PDF Metadata Adapters: Replace 'AddMetadata' operation by 'SetMetadata'")
public class UpdateSetMetadataOperationOnPDFMetadataAdapter extends XsltBasedUpdateWrfAdapterOperations {

    public UpdateSetMetadataOperationOnPDFMetadataAdapter(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
    super(configuration, fileAccess);
  }

  @Override
  protected String getAdapterClassName() {
    // A fully qualified Java class name returned as a plain string rather than as a Class
    // reference.
    return "de.lanritro.integration.adapter.pdf.PDFMetadata";
  }

  @Override
  protected String getOldOperation() {
    return "AddMetadata";
  }

  @Override
  protected String getNewOperation() {
    return "SetMetadata";
  }
}
