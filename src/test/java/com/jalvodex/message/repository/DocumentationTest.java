/*
 * Fetches documentation content by item id without logging in. Id 170 succeeds with its content,
 * while id 999 ends in ERROR carrying a message.
 */
package com.jalvodex.message.repository;

import static com.jalvodex.message.MessengerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.jalvodex.message.MessengerTestSupport;
import com.jalvodex.message.repository.net.response.DocumentationContentResponse;
import com.jalvodex.message.repository.net.retrofit.Resource;
import com.jalvodex.message.repository.net.retrofit.Status;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DocumentationTest {

    @After
    public void tearDown() throws Exception {
        MessengerTestSupport.reset();
    }

    @Before
    public void setUp() throws Exception {
        MessengerTestSupport.reset();
    }

    @Test
    public void contentIsFetched() throws Exception {
        DataRepository repository = DataRepository.getInstance(RuntimeEnvironment.getApplication());

        // await skips the LOADING value and returns the first result that follows.
        Resource<DocumentationContentResponse> found = await(repository.getDocumentationContent("170"));
        assertEquals(Status.SUCCESS, found.status);
        assertEquals("170", found.data.getData().get(0).itemId);
        assertTrue(found.data.getData().get(0).content.contains("логин"));

        // The same repository serves a second request, and an unknown id comes back as an error
        // rather than an empty list.
        Resource<DocumentationContentResponse> missing = await(repository.getDocumentationContent("999"));
        assertEquals(Status.ERROR, missing.status);
        assertEquals("no such document", missing.message);
    }
}
