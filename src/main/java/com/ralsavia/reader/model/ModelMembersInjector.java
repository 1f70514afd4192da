/*
 * Fills the issueModel field of an AppConfig with a value from the IssueModel provider whenever
 * injectMembers runs.
 */
package com.ralsavia.reader.model;

import com.ralsavia.paperlitsp.model.IssueModel;

public final class ModelMembersInjector implements dagger.MembersInjector<AppConfig> {
  private final javax.inject.Provider<IssueModel> modelProvider;

  public ModelMembersInjector(javax.inject.Provider<IssueModel> model) {
    assert model != null;
    this.modelProvider = model;
  }

  @Override
  public void injectMembers(AppConfig appConfig) {
    if (appConfig == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    } else {
      // The provider is asked on each injection, so two AppConfig objects share a model only if
      // the provider returns the same one.
      appConfig.issueModel = modelProvider.get();
    }
  }

  public static dagger.MembersInjector<AppConfig> create(javax.inject.Provider<IssueModel> model) {
    return new ModelMembersInjector(model);
  }
}
